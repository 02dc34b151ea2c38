/*
 * Builds a CarLocationFrag carrying the given uuid under the "uuid" argument key and stacks it on
 * MainActivity, packaged as a Runnable so the push can be posted and run later.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.fragment.CarLocationFrag;

class CarLocationStackRunnable implements Runnable {
    final MainActivity activity;
    final String uuid;

    CarLocationStackRunnable(MainActivity activity, String uuid) {
        this.activity = activity;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        Fragment f = new CarLocationFrag();
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        f.setArguments(b);
        activity.stackFragment(f);
    }
}
