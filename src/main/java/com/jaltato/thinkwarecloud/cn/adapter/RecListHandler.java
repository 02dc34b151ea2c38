/*
 * Runs adapter updates on the Looper of the thread that built it. What 1 refreshes the list data
 * and then redraws, what 2 redraws through the adapter's boolean overload, and what 3 shows an
 * error dialog for the code in arg1; any other code is ignored.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.common.Util;

class RecListHandler extends Handler {

    final RecListBaseAdapter owner;

    RecListHandler(RecListBaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.dispatchRefreshList();
                owner.notifyDataSetChanged();
                break;

            case 2:
                owner.notifyDataSetChanged(true);
                break;

            case 3:
                Util.showErrorDialog(owner.mContext, msg.arg1);
                break;
        }
    }
}
