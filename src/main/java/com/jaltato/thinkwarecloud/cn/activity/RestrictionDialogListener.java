/*
 * Handles both buttons of MainActivity's restriction message dialog. A ticked checkbox stores that
 * the ADAS-and-recording popup is disabled. BUTTON_1 then either runs the firmware check when the
 * dashcam is connected, or posts message 5 to the activity handler. Both buttons clear the
 * activity's messageDialog reference.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class RestrictionDialogListener implements DialogBase.DialogListener {
   final MainActivity activity;

   RestrictionDialogListener(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
      // The cast expects the dialog passed in to be a MessageDialog. The checkbox is read for
      // either button.
      if (((MessageDialog)dialog).isChecked()) {
         activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.ADAS_AND_RECORDING, true);
      }

      if (index == DialogBase.ButtonIndex.BUTTON_1) {
         Enums.AmbaConnectionState connectionState = activity.ambaConnection.getConnectionState();
         // Both ClientConnected and Connected count as connected; any other state means there is
         // no dashcam link yet.
         if (!connectionState.equals(Enums.AmbaConnectionState.ClientConnected) && !connectionState.equals(Enums.AmbaConnectionState.Connected)) {
            if (!this.activity.runtimeEnv.isPopupDisabled(RuntimeEnv.DisabledPopup.FAST_CONNECTION)) {
               // Message 5 is posted only while the FAST_CONNECTION popup is not disabled. With it
               // disabled, nothing follows this button.
               this.activity.mHandler.sendEmptyMessageDelayed(5, 1L);
            }
         } else {
            this.activity.checkFirmwareVersion();
         }

         // Only BUTTON_1 cancels the dialog here.
         dialog.cancel();
      }

      // Cleared for either button, so the activity no longer holds this dialog.
      this.activity.messageDialog = null;
      return true;
   }
}
