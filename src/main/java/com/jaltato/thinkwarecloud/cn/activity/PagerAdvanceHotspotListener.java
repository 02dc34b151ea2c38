/*
 * Once the preceding command replies, sends the hotspot SSID and password to the dashcam. It
 * chains a PagerAdvanceDismissListener, which closes the progress dialog and advances the pager
 * after that reply.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PagerAdvanceHotspotListener implements AmbaResultListener {
   final GuideLineActivity activity;
   /**
    * Must hold at least two entries, with the SSID at 0 and the password at 1. A shorter array
    * throws when the reply arrives.
    */
   final String[] hotspotInfo;

   PagerAdvanceHotspotListener(GuideLineActivity activity, String[] hotspotInfo) {
      this.activity = activity;
      this.hotspotInfo = hotspotInfo;
   }

   @Override
   public void onResult(boolean result) {
      AmbaConnection connection = this.activity.ambaConnection;
      String ssid = this.hotspotInfo[0];
      String password = this.hotspotInfo[1];
      PagerAdvanceDismissListener dismissListener = new PagerAdvanceDismissListener(this);
      connection.infoHotspot(ssid, password, dismissListener);
   }
}
