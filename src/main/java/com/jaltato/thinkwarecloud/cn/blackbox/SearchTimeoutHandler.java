/*
 * Handles the search timeout that BroadcastManager posts: on message 0 it reports completion to
 * the current listener and then stops the search.
 */
package com.jaltato.thinkwarecloud.cn.blackbox;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class SearchTimeoutHandler implements Handler.Callback {
    final BroadcastManager manager;

    SearchTimeoutHandler(BroadcastManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 0) {

            Logger.d(manager.tag, "handleMessage receive...");
            if (manager.listener != null) {

                Logger.d(manager.tag, "onSearchBlackboxComplete call");

                manager.listener.onSearchBlackboxComplete();

                manager.cancel();
            }

        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
