/*
 * On any reply, pushes hotspotInfo[0] as the SSID and hotspotInfo[1] as the password via
 * infoHotspot. PagerAdvanceNextListener then closes the progress dialog and moves the pager
 * forward.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PagerAdvanceInfoListener implements AmbaResultListener {
   final GuideLineActivity activity;
   final String[] hotspotInfo;

   PagerAdvanceInfoListener(GuideLineActivity activity, String[] hotspotInfo) {
      this.activity = activity;
      this.hotspotInfo = hotspotInfo;
   }

   @Override
   public void onResult(boolean result) {
      this.activity.ambaConnection.infoHotspot(this.hotspotInfo[0], this.hotspotInfo[1], new PagerAdvanceNextListener(this));
   }
}
