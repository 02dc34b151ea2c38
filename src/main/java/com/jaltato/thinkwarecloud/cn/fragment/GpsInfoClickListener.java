/*
 * Click handler that opens the GPS info screen by stacking a new GpsInfoFrag on the fragment's
 * activity, whichever view was clicked.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

class GpsInfoClickListener implements View.OnClickListener {
    final BlackboxInfoFrag blackboxInfoFrag;

    GpsInfoClickListener(BlackboxInfoFrag blackboxInfoFrag)
    {
        this.blackboxInfoFrag = blackboxInfoFrag;
    }

    @Override
    public void onClick(View v) {
        GpsInfoFrag frag = new GpsInfoFrag();
        blackboxInfoFrag.mActivity.stackFragment(frag);
    }
}
