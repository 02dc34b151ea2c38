/*
 * Carries one general notification and, each time run is called with a listener, passes that
 * notification to the listener's onGeneralNotification.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class GeneralNotificationRunnable implements AmbaConnection.ListenerRunnable {
    final AmbaConnection connection;
    final Enums.AmbaNotification notification;

    GeneralNotificationRunnable(AmbaConnection connection, Enums.AmbaNotification notification) {
        this.connection = connection;
        this.notification = notification;
    }

    @Override
    public void run(AmbaConnectionListener listener) {
        listener.onGeneralNotification(notification);
    }
}
