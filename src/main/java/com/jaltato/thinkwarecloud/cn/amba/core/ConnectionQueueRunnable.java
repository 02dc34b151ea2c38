/*
 * Wraps writePendingCommand in a Runnable so that sending the connection's next queued command can
 * be scheduled instead of run inline.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

class ConnectionQueueRunnable implements Runnable {
        ConnectionQueueRunnable(AmbaConnection api) {
            connection = api;
        }

        final AmbaConnection connection;

        @Override
        public void run() {
            connection.writePendingCommand();
        }
    }
