/*
 * Processes the dashcam's reply carrying SSID, password, index and phone id. When the model
 * supports the communication type and no phone id is set, it registers this device's UUID as the
 * phone id. The exit logic sits in finally, so it runs whether or not parsing succeeded, and it
 * does not wait for the setPhoneId callbacks. With a session id, cloud-capable models on a mobile
 * connection request blackbox creation, while others just close. Without a session id, a
 * terms-acceptance broadcast is sent before closing.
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

class GuideLineSsidResultListener implements AmbaResultStringListener {
   final AmbaConnection connection;
   final ModelFunction function;
   final GuideLineActivity activity;

   GuideLineSsidResultListener(GuideLineActivity guideLineActivity, ModelFunction modelFunction, AmbaConnection ambaConnection) {
      this.activity = guideLineActivity;
      this.function = modelFunction;
      this.connection = ambaConnection;
   }

   @Override
   public void onResult(boolean result, JSONObject object) {
      // Skips all work once the activity is finishing, so no second finish or blackbox request is
      // issued.
      if (!this.activity.isFinishing()) {
         // These start empty so the catch block can tell how far parsing got before a key was
         // missing.
         String ssid = "";
         String password = "";
         String index = "";
         String phoneId = "";

         try {
            ssid = object.getString("SSID");
            password = object.getString("PASSWORD");
            index = object.getString("INDEX");
            phoneId = object.getString("PHONE_ID");
            // register this phone on the dashcam when it has no phone id yet
            if (this.function.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
               phoneId = this.activity.runtimeEnv.getDeviceUUID();
               this.connection.setPhoneId(new PhoneIdSavedListener(this), index, ssid, password, phoneId);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Keys are read in order, so if reading failed at or before INDEX, both values are
            // still empty and registration is skipped.
            if (TextUtils.isEmpty(index) && TextUtils.isEmpty(phoneId)) {
               Logger.d("ASMITH==================", "phoneid, index = null");
            } else if (this.function.supportsCommunicationtype() && TextUtils.isEmpty(phoneId)) {
               String deviceUUID = this.activity.runtimeEnv.getDeviceUUID();
               this.connection.setPhoneId(new PhoneIdFallbackListener2(this), index, ssid, password, deviceUUID);
            }
         } finally {
            // without a session the terms must be accepted first
            if (!TextUtils.isEmpty(this.activity.runtimeEnv.getSessionId())) {
               // All three must hold: the model is listed as cloud-capable, it supports the
               // communication type, and mobile data is connected.
               if (Util.isSupportCloudFunctionModel(DashcamApplication.getContext(), this.connection.getModelName())
                     && this.function.supportsCommunicationtype()
                     && com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()) {
                  this.activity.requestBlackboxCreate();
               } else {
                  this.activity.finish();
                  this.activity.overridePendingTransition(0, R.animator.slide_down_info);
               }
            } else {
               this.activity.sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
               this.activity.finish();
               this.activity.overridePendingTransition(0, R.animator.slide_down_info);
            }
         }
      }
   }
}
