/*
 * On a reply, reads the cached Wi-Fi status from the shared AmbaConnection instance. A null or
 * empty password queues popup "02" and shows the next popup; otherwise nothing happens.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class MainWifiPasswordStatusListener implements AmbaResultListener {
   final MainActivity activity;

   MainWifiPasswordStatusListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(boolean result) {
      if (TextUtils.isEmpty(AmbaConnection.getInstance().getCachedWifiStatus().password)) {
         this.activity.enqueuePopup("02");
         this.activity.showNextPopup();
      }

   }
}
