package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the blackbox AP info reply on the connection mode screen. A device without a phone id
 * gets this phone's UUID; then the blackbox is registered when signed in, otherwise the terms are
 * asked for and the screen closes.
 */
class ConnectionModeResultListener implements AmbaResultStringListener {
    final SelectConnectionModeActivity activity;
    final AmbaConnection connection;

    ConnectionModeResultListener(SelectConnectionModeActivity activity, AmbaConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public void onResult(boolean success, JSONObject response) {
        // A reply can arrive after the screen started closing. It is then ignored, so no request
        // or broadcast starts from a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        ModelFunction modelFunction = ModelFunction.get();
        // Empty defaults let the catch branch see which keys were read before the failure.
        String ssid = "";
        String password = "";
        String index = "";
        String phoneId = "";
        try {
            ssid = response.getString("SSID");
            password = response.getString("PASSWORD");
            index = response.getString("INDEX");
            phoneId = response.getString("PHONE_ID");
            if (modelFunction.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
                // Written only for models with a communication type whose dashcam reports no phone
                // id. This phone's device UUID is sent.
                connection.setPhoneId(new NoOpResultListenerA(this), index, ssid, password, activity.runtimeEnv.getDeviceUUID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Keys are read in order, so a failure leaves the later ones empty.
            if (TextUtils.isEmpty(index) && TextUtils.isEmpty(phoneId)) {
                Logger.d("SelectConnectionMode", "phoneid, index = null");
            } else if (modelFunction.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
                connection.setPhoneId(new NoOpResultListenerB(this), index, ssid, password, activity.runtimeEnv.getDeviceUUID());
            }
        }

        // Runs after both try and catch. A non-empty session id means signed in; otherwise the
        // terms are requested by broadcast.
        if (!TextUtils.isEmpty(activity.runtimeEnv.getSessionId())) {
            activity.requestBlackboxCreate();
        } else {
            activity.sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
            activity.finish();
            activity.overridePendingTransition(0, R.animator.slide_down_info);
        }
    }
}
