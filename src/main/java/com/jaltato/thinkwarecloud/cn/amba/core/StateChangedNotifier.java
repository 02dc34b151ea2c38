/*
 * ListenerRunnable that calls onAmbaStateChanged on each listener it is run with; it carries no
 * state of its own beyond the connection.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;

class StateChangedNotifier implements AmbaConnection.ListenerRunnable {
    final AmbaConnection connection;

    StateChangedNotifier(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run(AmbaConnectionListener listener) {
        listener.onAmbaStateChanged();
    }
}
