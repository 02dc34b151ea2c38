package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * ResponseBlock for handle connect to app.
 */
class AppConnectBlock implements AmbaMessage.AmbaResponseBlock {
    /**
     * StartConversationBlock instance
     */
    private final StartConversationBlock owner;

    /**
     * Constructor
     *
     * @param owner StartConversationBlock instance
     */
    AppConnectBlock(StartConversationBlock owner) {
        this.owner = owner;
    }

    /**
     * Response handle function
     *
     * @param result AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage result) {
        // Handles the app-connect reply: stores the reported uuid, sets the model on the
        // connection and in ModelFunction, then announces ModelDetected.
        Logger.v(AmbaConnection.logTag, "AppConnectResp: " + result.getJsonString());

        String modelName = result.getStringParam("model");
        String uuid = result.getStringParam("uuid");

        RuntimeEnv.getInstance(DashcamApplication.getContext()).setUUID(uuid);
        RuntimeEnv.getInstance(DashcamApplication.getContext()).setModelId(modelName);

        // The model is set on the connection before the ModelDetected notification so receivers
        // see the new value.
        Enums.AmbaModel modelId = Enums.parseModel(modelName);
        owner.connection.modelId = modelId;
        ModelFunction.setModel(owner.connection.modelId);

        owner.connection.notifyNotification(Enums.AmbaNotification.ModelDetected);
    }
}
