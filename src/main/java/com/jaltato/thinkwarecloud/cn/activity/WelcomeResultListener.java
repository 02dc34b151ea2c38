/*
 * Handles a dashcam's AP-information reply for WelcomActivity. It reads SSID, PASSWORD, INDEX and
 * PHONE_ID, and writes the app's device UUID as phone ID when the model supports communication
 * type and the reply's PHONE_ID is empty. It then decides where the screen goes. Nothing happens
 * once the activity is finishing.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class WelcomeResultListener implements AmbaResultStringListener {
        final WelcomActivity activity;
        final ModelFunction modelFunction;
        final AmbaConnection connection;

        WelcomeResultListener(WelcomActivity activity, ModelFunction modelFunction, AmbaConnection connection) {
            this.activity = activity;
            this.modelFunction = modelFunction;
            this.connection = connection;
        }

        public void onResult(boolean success, JSONObject response) {
            if (!this.activity.isFinishing()) {
                String ssid = "";
                String index = "";
                String password = "";
                String phoneId = "";

                // Keys are read in order, so a missing key leaves the later ones empty. For
                // example, with no PASSWORD, index and phoneId stay empty and the catch branch
                // returns early.
                try {
                    ssid = response.getString("SSID");
                    password = response.getString("PASSWORD");
                    index = response.getString("INDEX");
                    phoneId = response.getString("PHONE_ID");

                    if(this.modelFunction.supportsCommunicationtype()) {
                        if(TextUtils.isEmpty(phoneId)) {
                            phoneId = this.activity.runtimeEnv.getDeviceUUID();
                            // The outcome goes to PhoneIdResultListener; the navigation in the
                            // finally block does not depend on it.
                            this.connection.setPhoneId(new PhoneIdResultListener(this), index, ssid, password, phoneId);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // This return does not skip the finally block, so the navigation below still
                    // happens.
                    if(TextUtils.isEmpty(index) && TextUtils.isEmpty(phoneId)) {
                        Logger.d("DEVB==================", "phoneid, index = null");
                        return;
                    }

                    // Reached when only PHONE_ID is missing. For example, SSID, PASSWORD and INDEX
                    // were read, so the UUID is written through PhoneIdFallbackListener.
                    if(this.modelFunction.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
                        String uuid = this.activity.runtimeEnv.getDeviceUUID();
                        this.connection.setPhoneId(new PhoneIdFallbackListener(this), index, ssid, password, uuid);
                    }

                } finally {
                    // Register the blackbox when logged in and supported; otherwise leave this screen
                    if(TextUtils.isEmpty(this.activity.runtimeEnv.getSessionId())) {
                        // An empty session id means no login. The accept-terms action is broadcast
                        // and the screen closes with the slide-down animation.
                        this.activity.sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
                        this.activity.finish();
                        this.activity.overridePendingTransition(0, R.animator.slide_down_info);
                    } else if(Util.isSupportCloudFunctionModel(DashcamApplication.getContext(), this.connection.getModelName())
                            && this.modelFunction.supportsCommunicationtype()) {
                        // Registration is requested only for cloud-capable models that also
                        // support communication type; other logged-in cases just close the screen.
                        this.activity.requestBlackboxCreate();
                    } else {
                        this.activity.finish();
                        this.activity.overridePendingTransition(0, R.animator.slide_down_info);
                    }
                }
            }
        }
    }
