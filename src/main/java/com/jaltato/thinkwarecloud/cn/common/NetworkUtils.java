package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The ConnectivityManager type of the connected network, or -1 when none is connected.
     */
    public static int getConnectivityConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
