/*
 * Runs when the hotspot info reply arrives, success or not. It closes the progress dialog,
 * increments the activity's currentPage and scrolls the pager to that page with animation.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class PagerAdvanceNextListener implements AmbaResultListener {
   final PagerAdvanceInfoListener outer;

   PagerAdvanceNextListener(final PagerAdvanceInfoListener outer) {
      this.outer = outer;
   }

   @Override
   public void onResult(boolean result) {
      ProgressDialogUtility.dismissProgressDialog();
      // The field is updated first, so with currentPage at 3 the pager moves to page 4.
      this.outer.activity.viewPager.setCurrentItem(++this.outer.activity.currentPage, true);
   }
}
