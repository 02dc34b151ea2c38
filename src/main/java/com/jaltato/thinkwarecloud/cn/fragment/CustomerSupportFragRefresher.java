/*
 * Runnable that shows a toast with the general firmware-download failure text, using the wrapped
 * support fragment's activity as context and its string resources.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class CustomerSupportFragRefresher implements Runnable {
    final CustomerSupportFrag fragment;

    CustomerSupportFragRefresher(CustomerSupportFrag supportFrag) {
        this.fragment = supportFrag;
    }

    @Override
    public void run() {
        Util.showToast(this.fragment.mActivity, this.fragment.getString(R.string.firmeare_download_failed_general));
    }
}
