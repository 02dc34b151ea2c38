/*
 * Handles the reply to a Wi-Fi info request made while a dialog is open. If the cached Wi-Fi
 * status still has no password, it queues popup "02", shows the next queued popup and cancels the
 * dialog.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class DialogWifiPasswordListener implements AmbaResultListener {
   final SignificantDialogListener outer;
   final Dialog dialog;

   DialogWifiPasswordListener(final SignificantDialogListener outer, final Dialog dialog) {
      this.outer = outer;
      this.dialog = dialog;
   }

   @Override
   public void onResult(boolean result) {
      // The boolean result is not checked, so only the cached password decides the outcome. A
      // non-empty password leaves the dialog open.
      if (TextUtils.isEmpty(this.outer.activity.ambaConnection.getCachedWifiStatus().password)) {
         this.outer.activity.enqueuePopup("02");
         this.outer.activity.showNextPopup();
         this.dialog.cancel();
      }
   }
}
