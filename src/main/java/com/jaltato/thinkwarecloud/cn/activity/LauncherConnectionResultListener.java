/*
 * Handles the dashcam's JSON reply by reading SSID, PASSWORD, INDEX and PHONE_ID. If the model
 * supports a communication type and the phone id is empty, it writes the device UUID as the phone
 * id through setPhoneId. It then uses the session id, the model's cloud support and mobile
 * connectivity to choose the next step: request blackbox creation, open MainActivity, or stay on
 * the launcher.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class LauncherConnectionResultListener
  implements AmbaResultStringListener
{
  final LauncherActivity activity;
  final ModelFunction function;
  final AmbaConnection connection;
  /**
   * Sent as the "call" extra whenever MainActivity is opened, except on the accept_terms path.
   */
  final String call;
  /**
   * Passed unchanged to requestBlackboxCreate on the path for cloud models with mobile data.
   */
  final ArrayList list;
  
  LauncherConnectionResultListener(LauncherActivity activity, ModelFunction function, AmbaConnection connection, String call, ArrayList list)
  {
    this.activity = activity;
    this.function = function;
    this.connection = connection;
    this.call = call;
    this.list = list;
  }
  
  /**
   * Does nothing once the activity is finishing; otherwise the finally block routes, even after a
   * JSON error, unless the catch block has already navigated.
   */
  @Override
  public void onResult(boolean success, JSONObject json)
  {
    String phoneId = "";
    if (!activity.isFinishing())
    {
      String index = "";
      String ssid = "";
      String password = "";
      try
      {
        ssid = json.getString("SSID");
        password = json.getString("PASSWORD");
        index = json.getString("INDEX");
        phoneId = json.getString("PHONE_ID");
        // A PHONE_ID key that is present but empty is replaced here by the device UUID.
        if ((function.supportsCommunicationtype()) && (TextUtils.isEmpty(phoneId)))
        {
          phoneId = activity.runtimeEnv.getDeviceUUID();
          connection.setPhoneId(new LauncherPhoneIdListener(this), index, ssid, password, phoneId);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // With neither index nor phone id read, this opens MainActivity, and the finally block
        // then does not navigate again.
        if ((TextUtils.isEmpty(index)) && (TextUtils.isEmpty(phoneId)))
        {
          Logger.d("DEVLOG==================", "phoneid, index = null");
          Intent intent = new Intent(activity, MainActivity.class);
          intent.putExtra("call", call);
          activity.startActivity(intent);
          activity.finish();
        }
        else if ((function.supportsCommunicationtype()) && (TextUtils.isEmpty(phoneId)))
        {
          String deviceUUID = activity.runtimeEnv.getDeviceUUID();
          connection.setPhoneId(new LauncherPhoneIdRetryListener(this), index, ssid, password, deviceUUID);
        }
      }
      finally
      {
        // Navigation runs on every path, also when the phone id could not be read, unless the
        // activity is already finishing
        if (activity.isFinishing())
        {
          return;
        }
        // Without a session id, the user goes to MainActivity with call "accept_terms". With a
        // session id but a model lacking cloud support, this method does not navigate.
        if (!TextUtils.isEmpty(activity.runtimeEnv.getSessionId()))
        {
          if (Util.isSupportCloudFunctionModel(DashcamApplication.getContext(), connection.getModelName()))
          {
            // With mobile data, it requests blackbox creation and returns before the MainActivity
            // fallback below.
            if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected())
            {
              activity.requestBlackboxCreate(list);
              return;
            }
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("call", call);
            activity.startActivity(intent);
            activity.finish();
          }
        }
        else
        {
          Intent intent = new Intent(activity, MainActivity.class);
          intent.putExtra("call", "accept_terms");
          activity.startActivity(intent);
          activity.finish();
        }
      }
    }
  }
}
