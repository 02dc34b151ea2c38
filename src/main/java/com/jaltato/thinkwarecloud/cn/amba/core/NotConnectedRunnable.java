/*
 * Wraps the switch to NotConnected in a Runnable so the state change can be scheduled instead of
 * made inline.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class NotConnectedRunnable implements Runnable {
        NotConnectedRunnable(AmbaConnection api) {
            connection = api;
        }

        final AmbaConnection connection;

        @Override
        public void run() {
            connection.setConnectionState(Enums.AmbaConnectionState.NotConnected);
        }
    }
