/*
 * Callback given to setPhoneId after a full parse of the SSID reply. The reply is ignored, and the
 * guide flow does not wait for it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PhoneIdSavedListener implements AmbaResultListener {
   final GuideLineSsidResultListener listener;

   PhoneIdSavedListener(GuideLineSsidResultListener listener) {
      this.listener = listener;
   }

   @Override
   public void onResult(boolean b) {

   }
}
