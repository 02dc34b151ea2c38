package com.jaltato.thinkwarecloud.cn.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Process;

import java.util.List;

/**
 * Wi-Fi profile helpers.
 */
public class WifiUtil {

    /**
     * True when the saved profile for ssid was created by another app; this app may then not
     * change or use it, and the user has to remove it in the system settings.
     */
    public static boolean isWiFiAddedFromAnotherApp(Context context, String ssid) {
        // A null list from getConfiguredNetworks is read as "not added by another app", the same
        // answer as when no saved profile matches.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return false;
        }
        // Saved profiles hold SSIDs in double quotes, so the bare name is quoted before comparing.
        String quotedSsid = "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            if (quotedSsid.equals(config.SSID)) {
                // The first profile with this SSID decides.
                return config.creatorUid != Process.myUid();
            }
        }
        return false;
    }
}
