/*
 * Last link of the HotspotInfoListener chain. When the hotspot info reply arrives, it only
 * dismisses the progress dialog and does not check whether the command succeeded.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class ProgressDismissListener implements AmbaResultListener {
   final HotspotInfoListener outer;

   ProgressDismissListener(final HotspotInfoListener outer) {
      this.outer = outer;
   }

   @Override
   public void onResult(boolean result) {
      ProgressDialogUtility.dismissProgressDialog();
   }
}
