/*
 * Title bar listener for the record list that pops the back stack when the back button is pressed,
 * as long as the fragment's activity is still set; other buttons are ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class RecordListBackListener implements TitleBarFrag.TitlebarListener {
    final MainMenuRecordListFrag recordListFrag;

    RecordListBackListener(MainMenuRecordListFrag frag) {
        this.recordListFrag = frag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
        if (type == TitleBarFrag.ButtonType.BACK &&
                recordListFrag.mActivity != null) {
            recordListFrag.mActivity.getSupportFragmentManager().popBackStack();
        }
    }
}
