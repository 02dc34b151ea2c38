/*
 * Registers each screen as a dashcam connection listener from onResume to onPause, so only a
 * resumed activity receives state changes and notifications; both handlers do nothing unless a
 * subclass overrides them.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.support.v4.app.FragmentActivity;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

/**
 * Every screen listens to the dashcam connection while it is in the foreground.
 */
public abstract class BaseActivity extends FragmentActivity implements AmbaConnectionListener {
    protected AmbaConnection ambaConnection = AmbaConnection.getInstance();

    @Override
    protected void onResume() {
        super.onResume();
        AmbaConnection.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause so no callback reaches a screen leaving the foreground.
        AmbaConnection.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onAmbaStateChanged() {
    }

    @Override
    public void onGeneralNotification(Enums.AmbaNotification notification) {
    }
}
