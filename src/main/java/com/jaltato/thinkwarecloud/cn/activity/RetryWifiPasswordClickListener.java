/*
 * Dialog button handler that asks MainActivity to refresh its Wi-Fi info.
 * RetryWifiPasswordListener checks the password once the refresh replies.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

class RetryWifiPasswordClickListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   RetryWifiPasswordClickListener(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The which argument is not checked, so any button routed here triggers the refresh.
      this.activity.updateWifiInfo(new RetryWifiPasswordListener(this));
   }
}
