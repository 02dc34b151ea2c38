/*
 * Handles an access-point reply by copying its SSID and PASSWORD into the hotspot fragment and
 * showing the SSID, and does nothing once the fragment is detached.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;

import org.json.JSONException;
import org.json.JSONObject;

class ApInfoResultListener implements AmbaResultStringListener {
    final HotspotSettingFrag fragment;

    ApInfoResultListener(HotspotSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onResult(boolean b, JSONObject jsonObject) {
        if (fragment.isAdded()) {
            try {
                fragment.hotspotSsid = jsonObject.getString("SSID");
                fragment.hotspotPassword = jsonObject.getString("PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This also runs after a JSONException, so the label shows whatever SSID the fragment
            // held before or had just read.
            fragment.connectedHotspotName.setText(fragment.hotspotSsid);
        }
    }
}
