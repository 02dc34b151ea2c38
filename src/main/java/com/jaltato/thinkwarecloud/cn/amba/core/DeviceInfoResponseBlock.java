/*
 * Handles a device-info reply reached through a TokenResponseBlock. It reads the model and uuid
 * strings from the JSON and stores both in RuntimeEnv. It then maps the model name to an AmbaModel
 * on the shared connection, passes that model to ModelFunction and notifies ModelDetected.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class DeviceInfoResponseBlock implements AmbaMessage.AmbaResponseBlock {

    private final TokenResponseBlock context;

    /**
     * Constructor
     *
     * @param context TokenResponseBlock instance
     */
    DeviceInfoResponseBlock(TokenResponseBlock context) {
        this.context = context;
    }

    /**
     * Response handle function
     *
     * @param result AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage result) {
        Logger.v(AmbaConnection.logTag, "AppConnectResp: " + result.getJsonString());

        String modelName = result.getStringParam("model");
        String uuid = result.getStringParam("uuid");

        RuntimeEnv.getInstance(DashcamApplication.getContext()).setUUID(uuid);
        RuntimeEnv.getInstance(DashcamApplication.getContext()).setModelId(modelName);
        // RuntimeEnv keeps the raw model string, while the connection and ModelFunction get the
        // parsed enum.
        Enums.AmbaModel modelId = Enums.parseModel(modelName);
        context.connection.modelId = modelId;
        ModelFunction.setModel(context.connection.modelId);

        // Sent only after every store above has run.
        context.connection.notifyNotification(Enums.AmbaNotification.ModelDetected);
    }
}
