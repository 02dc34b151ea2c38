/*
 * Handles the two buttons of a MainActivity message dialog. BUTTON_2 selects tab 2 and stacks a
 * firmware download fragment. BUTTON_1 hands off to updateWifiInfo.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.fragment.FirmwareDownloadFrag;

class SignificantDialogListener implements DialogBase.DialogListener {
   final MainActivity activity;

   SignificantDialogListener(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
      if (index == DialogBase.ButtonIndex.BUTTON_2) {
         this.activity.setMenuButtonStatus(2);
         this.activity.selectTab(2, false);
         FirmwareDownloadFrag fragment = new FirmwareDownloadFrag();
         this.activity.stackFragment(fragment);
         dialog.dismiss();
      } else if (index == DialogBase.ButtonIndex.BUTTON_1) {
         // BUTTON_1 does not dismiss the dialog here. Instead, the dialog is passed into
         // DialogWifiPasswordListener along with this listener.
         this.activity.updateWifiInfo(new DialogWifiPasswordListener(this, dialog));
      }

      // Cleared for either button, although only BUTTON_2 dismisses the dialog here.
      this.activity.messageDialog = null;
      return true;
   }
}
