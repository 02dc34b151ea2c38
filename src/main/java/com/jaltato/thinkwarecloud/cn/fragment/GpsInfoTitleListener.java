/*
 * Title bar handler for the GPS info screen. BACK pops the activity's fragment back stack, REFRESH
 * resets the GPS connection, and other button types are ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class GpsInfoTitleListener implements TitleBarFrag.TitlebarListener {

    final GpsInfoFrag fragment;

    GpsInfoTitleListener(GpsInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType buttonType) {
        if (buttonType == TitleBarFrag.ButtonType.BACK) {
            // Skipped when the fragment holds no activity. Exceptions thrown while popping are
            // swallowed, so the back press just does nothing.
            if (this.fragment.mActivity != null) {
                try {
                    this.fragment.mActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        } else if (buttonType == TitleBarFrag.ButtonType.REFRESH) {
            this.fragment.resetGpsConnection();
        }
    }
}
