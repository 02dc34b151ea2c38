/*
 * A Handler bound to a BlackboxSettingFrag whose handleMessage has no cases, so every message it
 * receives is ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {

    final BlackboxSettingFrag fragment;

    ResetHandler(BlackboxSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        }
    }
}
