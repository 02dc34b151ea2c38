/*
 * Callback given to setPhoneId when the phone id is registered after a JSON parse failure. It
 * takes no action on the reply.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PhoneIdFallbackListener2 implements AmbaResultListener {
   final GuideLineSsidResultListener listener;

   PhoneIdFallbackListener2(GuideLineSsidResultListener listener) {
      this.listener = listener;
   }

   @Override
   public void onResult(boolean b) {

   }
}
