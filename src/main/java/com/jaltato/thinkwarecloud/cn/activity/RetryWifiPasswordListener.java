/*
 * After a retried Wi-Fi info refresh, checks the cached password on the activity's connection. If
 * it is still null or empty, popup "02" is queued and shown again, so each retry that finds no
 * password brings the prompt back.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class RetryWifiPasswordListener implements AmbaResultListener {
   final RetryWifiPasswordClickListener outer;

   RetryWifiPasswordListener(final RetryWifiPasswordClickListener outer) {
      this.outer = outer;
   }

   @Override
   public void onResult(boolean result) {
      if (TextUtils.isEmpty(this.outer.activity.ambaConnection.getCachedWifiStatus().password)) {
         this.outer.activity.enqueuePopup("02");
         this.outer.activity.showNextPopup();
      }
   }
}
