/*
 * Handles the buttons of a MainActivity dialog. The first button switches to tab 0 and pushes a
 * new Wi-Fi settings fragment. Any other button clears the activity's message dialog and drops the
 * head of its popup queue.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.fragment.WifiSettingFrag;

class WifiSettingDialogListener implements DialogBase.DialogListener {
   final MainActivity activity;

   WifiSettingDialogListener(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
      boolean retr = false;
      if (buttonIndex == DialogBase.ButtonIndex.BUTTON_1) {
         // Tab and menu state are reset to index 0 before the fragment is stacked, so the settings
         // screen opens over the first tab.
         this.activity.selectTab(0, false);
         this.activity.setMenuButtonStatus(0);
         WifiSettingFrag f = new WifiSettingFrag();
         this.activity.stackFragment(f);
         dialog.cancel();
         retr = true;
      } else {
         this.activity.messageDialog = null;
         // The guard avoids an out-of-range exception from remove(0) when the queue is already
         // empty.
         if (!this.activity.popupQueue.isEmpty()) {
            this.activity.popupQueue.remove(0);
         }
         // Both branches return true, so the click always counts as handled. Only the first button
         // cancels the dialog in this method.
         retr = true;
      }
      return retr;
   }
}
