/*
 * Checks the cached Wi-Fi status on the activity's connection after a reply. A null or empty
 * password queues popup "02" and shows the next queued popup; the reply's own result is ignored.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class WifiPasswordCheckListener implements AmbaResultListener {
   final MainActivity activity;

   WifiPasswordCheckListener(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(boolean result) {
      if (TextUtils.isEmpty(this.activity.ambaConnection.getCachedWifiStatus().password)) {
         this.activity.enqueuePopup("02");
         this.activity.showNextPopup();
      }
   }
}
