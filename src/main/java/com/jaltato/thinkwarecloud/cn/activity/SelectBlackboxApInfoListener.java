/*
 * Reads the dashcam's AP info reply: SSID, password, index and phone id. When the model supports a
 * communication type but reports no phone id, the phone's device UUID is written back as the phone
 * id. The finally block then continues the registration flow. With a session id and a mobile
 * connection, the activity creates the blackbox on the server. With no session id, the
 * terms-acceptance action is broadcast.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;
import com.jaltato.thinkwarecloud.cn.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

class SelectBlackboxApInfoListener
  implements AmbaResultStringListener
{
  final SelectBlackboxActivity activity;
  final ModelFunction function;
  final AmbaConnection connection;
  
  SelectBlackboxApInfoListener(SelectBlackboxActivity activity, ModelFunction function, AmbaConnection connection)
  {
    this.activity = activity;
    this.function = function;
    this.connection = connection;
  }
  
  @Override
  public void onResult(boolean success, JSONObject json)
  {
    String phoneId = "";
    // Once the activity is finishing, nothing at all is done, not even closing the progress
    // dialog.
    if (!activity.isFinishing())
    {
      // Declared before the try so the catch can see which fields were read before a key was
      // missing. Fields are read in the order SSID, PASSWORD, INDEX, PHONE_ID.
      String index = "";
      String ssid = "";
      String password = "";
      try
      {
        // getString throws JSONException for a missing key. So a reply without PHONE_ID jumps to
        // the catch with ssid, password and index already set.
        ssid = json.getString("SSID");
        password = json.getString("PASSWORD");
        index = json.getString("INDEX");
        phoneId = json.getString("PHONE_ID");
        if ((function.supportsCommunicationtype()) && (TextUtils.isEmpty(phoneId)))
        {
          phoneId = activity.runtimeEnv.getDeviceUUID();
          connection.setPhoneId(new SelectBlackboxPhoneIdListener(this), index, ssid, password, phoneId);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // Example: a reply lacking only PHONE_ID leaves index set and phoneId empty. For a
        // communication-type model, the retry listener then writes the UUID. If INDEX or an
        // earlier key was also missing, both stay empty and only a log line is written.
        if ((TextUtils.isEmpty(index)) && (TextUtils.isEmpty(phoneId)))
        {
          Logger.d("DEVLOG==================", "phoneid, index = null");
        }
        else if ((function.supportsCommunicationtype()) && (TextUtils.isEmpty(phoneId)))
        {
          String deviceUUID = activity.runtimeEnv.getDeviceUUID();
          connection.setPhoneId(new SelectBlackboxPhoneIdRetryListener(this), index, ssid, password, deviceUUID);
        }
      }
      finally
      {
        // Continue on every path, also when the phone id could not be read
        if (!TextUtils.isEmpty(activity.runtimeEnv.getSessionId()))
        {
          // Without a mobile data connection no request is made and the progress dialog is
          // closed.
          if (Util.isMobileConnected()) {
            activity.requestBlackboxCreate();
          } else {
            ProgressDialogUtility.dismissProgressDialog();
          }
        }
        else
        {
          // Without a session id, the terms-acceptance broadcast replaces the server request.
          activity.sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
          ProgressDialogUtility.dismissProgressDialog();
        }
      }
    }
  }
}
