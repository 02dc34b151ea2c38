/*
 * Runs a polling loop on the activity's handler. Each message with what 0 checks whether the
 * access point is on. If it is, a broadcast search is requested with 40000L and pending polls are
 * cleared; if not, the same message is posted again after 2000 ms.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class GuideLineSearchHandler implements Handler.Callback {
   final GuideLineActivity activity;

   GuideLineSearchHandler(GuideLineActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean handleMessage(Message message) {
      if (message.what == 0) {
         Logger.d(this.activity.TAG, "handleMessage receive...");
         if (Util.isApOn(DashcamApplication.getContext())) {
            Logger.d("JDOE", "[JDOE] search request~~~~~~");
            BroadcastManager.getSingleton().request(this.activity, 40000L);
            // Clears any poll still queued, so one search request is sent per loop.
            this.activity.mHandler.removeMessages(0);
         } else {
            // retry until the access point is on
            Logger.d("JDOE", "[JDOE] message send........");
            Message retryMessage = this.activity.mHandler.obtainMessage(0);
            this.activity.mHandler.sendMessageDelayed(retryMessage, 2000L);
         }
      }

      // Returning false lets the Handler's own handleMessage run for this message as well.
      return false;
   }
}
