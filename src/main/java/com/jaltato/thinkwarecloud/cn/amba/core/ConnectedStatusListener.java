/*
 * Reacts to the connect result by requesting the device, space and system status. It then marks
 * the connection as client-connected and broadcasts the firmware-update action through the
 * application context.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class ConnectedStatusListener implements AmbaResultListener {

    final ConnectorResultHandler owner;

    ConnectedStatusListener(ConnectorResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        owner.owner.owner.connection.getStatus("device", null);
        owner.owner.owner.connection.getStatus("space", null);
        owner.owner.owner.connection.getStatus("system", null);
        owner.owner.owner.connection.setConnectionState(Enums.AmbaConnectionState.ClientConnected);

        Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_FIRMWARE_UPDATE");
        DashcamApplication.getContext().sendBroadcast(intent);
    }
}
