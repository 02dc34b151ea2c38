/*
 * Message handler for a car location fragment. A message with what 1 requests the drive log list
 * and posts a new what 1 message to the fragment's handler, so polling repeats every 10 seconds. A
 * message with what 2 turns location updates back on.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Handler;
import android.os.Message;

class CarLocationHandler extends Handler {
    final CarLocationFrag fragment;

    CarLocationHandler(CarLocationFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                this.fragment.requestDriveLogList("car_location_update");
                // A fresh Message is built each time instead of reusing the one being handled; any
                // other what value is ignored.
                Message msg = new Message();
                msg.what = 1;
                this.fragment.handler.sendMessageDelayed(msg, 10000);
                return;

            case 2:
                this.fragment.allowLocationUpdate = true;
                return;
        }
    }
}
