/*
 * Final step of the chain started by PagerAdvanceHotspotListener. It dismisses the progress dialog
 * and moves the guide pager one page forward with animation, whatever the result.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class PagerAdvanceDismissListener implements AmbaResultListener {
   final PagerAdvanceHotspotListener outer;

   PagerAdvanceDismissListener(final PagerAdvanceHotspotListener outer) {
      this.outer = outer;
   }

   @Override
   public void onResult(boolean result) {
      ProgressDialogUtility.dismissProgressDialog();
      // Pre-increment stores the new page in currentPage before it is passed. For example, page 1
      // becomes 2 and page 2 is shown.
      this.outer.activity.viewPager.setCurrentItem(++this.outer.activity.currentPage, true);
   }
}
