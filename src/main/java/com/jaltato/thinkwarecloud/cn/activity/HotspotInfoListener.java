/*
 * Once the preceding command replies, sends the stored hotspot SSID (index 0) and password (index
 * 1) to the dashcam. The progress dialog is dismissed when that second reply arrives.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class HotspotInfoListener implements AmbaResultListener {
   final GuideLineActivity activity;
   final String[] hotspotInfo;

   HotspotInfoListener(GuideLineActivity activity, String[] hotspotInfo) {
      this.activity = activity;
      this.hotspotInfo = hotspotInfo;
   }

   @Override
   public void onResult(boolean result) {
      // The incoming result is ignored; the hotspot info is sent after either success or failure.
      this.activity.ambaConnection.infoHotspot(this.hotspotInfo[0], this.hotspotInfo[1], new ProgressDismissListener(this));
   }
}
