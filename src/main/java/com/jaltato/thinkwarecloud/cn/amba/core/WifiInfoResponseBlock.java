/*
 * Handles a Wi-Fi information reply: it reads the ssid, password, index and phone_id string
 * parameters, copies them into a new JSONObject under the upper-case keys SSID, PASSWORD, INDEX
 * and PHONE_ID, and hands that object to the optional result listener after setting the command
 * state to Ready.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;

import org.json.JSONException;
import org.json.JSONObject;

class WifiInfoResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultStringListener listener;

    WifiInfoResponseBlock(AmbaConnection connection, AmbaResultStringListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        String ssid = jsonResponse.getStringParam("ssid");
        String pwd = jsonResponse.getStringParam("password");
        String index = jsonResponse.getStringParam("index");
        String phoneId = jsonResponse.getStringParam("phone_id");


        // JSONObject.put removes a key whose value is null, so if getStringParam yields null for a
        // field, that key is absent from the result rather than stored as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SSID", ssid);
            jsonObject.put("PASSWORD", pwd);
            jsonObject.put("INDEX", index);
            jsonObject.put("PHONE_ID", phoneId);
        } catch(JSONException ex) {
            ex.printStackTrace();
            if (listener != null) {
                connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                listener.onResult(false, jsonObject);
            }
        }

        if (listener != null) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            listener.onResult(true, jsonObject);
        }

    }
}
