/*
 * Callbacks for a blackbox search's start, list additions, completion and failure.
 */
package com.jaltato.thinkwarecloud.cn.listener;

public interface IBroadcastDeviceListener {
    void onAddBlackboxList();

    void onSearchBlackboxComplete();

    void onSearchBlackboxFail();

    void onSearchBlackboxStart();
}
