package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;
import com.jaltato.thinkwarecloud.cn.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultListener implements AmbaResultStringListener {
    /**
     * Handles a JSON result from the dashcam connection during login, sending the phone's device
     * UUID as the phone ID when the model supports a communication type and none is stored.
     * Nothing happens once LoginActivity is finishing. The finally block then creates the
     * blackbox, finishes login after broadcasting ACTION_ACCEPT_TERMS, or dismisses the progress
     * dialog.
     */
    final LoginActivity loginActivity;
    final ModelFunction modelFunction;
    final AmbaConnection connection;

    LoginResultListener(LoginActivity loginActivity, ModelFunction modelFunction, AmbaConnection connection) {
        this.loginActivity = loginActivity;
        this.modelFunction = modelFunction;
        this.connection = connection;
    }

    @Override
    public void onResult(boolean isSuccess, JSONObject value) {
        if (this.loginActivity.isFinishing() == false) {
            String strSsid = "";
            String strPwd = "";
            String phoneId = "";
            String strIndex = "";
            // Keys are read in order and each read can throw, so a missing key leaves its local
            // and every later one empty; a reply without INDEX leaves strIndex and phoneId empty.
            try {
                strSsid = value.getString("SSID");
                strPwd = value.getString("PASSWORD");
                strIndex = value.getString("INDEX");
                phoneId = value.getString("PHONE_ID");
                if (this.modelFunction.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
                    phoneId = this.loginActivity.runtimeEnv.getDeviceUUID();
                    this.connection.setPhoneId(new PrimaryAmbaResultListener(this), strIndex, strSsid, strPwd, phoneId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // This return still lets the finally block run, so the session and network
                // handling below happens even here.
                if (TextUtils.isEmpty(strIndex) && TextUtils.isEmpty(phoneId)) {
                    Logger.d("DEVTAG==================", "phoneid, index = null");
                    return;
                }
                // When INDEX was read but PHONE_ID was missing, the phone ID is set to the device
                // UUID through the secondary listener.
                if (this.modelFunction.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
                    this.connection.setPhoneId(new SecondaryAmbaResultListener(this), strIndex, strSsid, strPwd,
                            this.loginActivity.runtimeEnv.getDeviceUUID());
                }
            } finally {
                if (!TextUtils.isEmpty(this.loginActivity.runtimeEnv.getSessionId())) {
                    // With a session but no mobile data, the progress dialog is cleared.
                    if (Util.isMobileConnected()) {
                        // Models that support cloud functions continue to createBlackbox; others
                        // broadcast ACTION_ACCEPT_TERMS and finish login directly.
                        if (com.jaltato.thinkwarecloud.cn.common.Util.isSupportCloudFunctionModel(DashcamApplication.getContext(), this.connection.getModelName())) {
                            this.loginActivity.createBlackbox();
                        } else {
                            this.loginActivity.sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
                            this.loginActivity.finishLogin();
                        }
                    } else {
                        ProgressDialogUtility.dismissProgressDialog();
                    }
                } else {
                    ProgressDialogUtility.dismissProgressDialog();
                }
            }
        }
    }
}
