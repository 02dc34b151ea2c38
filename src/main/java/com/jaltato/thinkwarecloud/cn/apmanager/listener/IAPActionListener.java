/*
 * Callback contract for access point monitoring: one method passes the connected network's Wi-Fi
 * and ethernet details, the other a status code with the refreshed access point list.
 */
package com.jaltato.thinkwarecloud.cn.apmanager.listener;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.jaltato.thinkwarecloud.cn.apmanager.AccessPoint;

import java.util.ArrayList;

public interface IAPActionListener {
    /**
     * 当所连接的网络改变时调用
     */
    void onUpdatedAccessPointInfo(WifiInfo info, NetworkInfo ethernetInfo);

    /**
     * 当热点列表改变或首次加载时调用
     */
    void onUpdatedAccessPoints(int status, ArrayList<AccessPoint> accessPoints);
}
