/*
 * Routes title bar presses: BACK calls applyConfig(true), and every other button goes to the
 * common title handler.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.fragment.MachLinkFragment;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

/**
 * Handle click on titlebar buttons.
 */
class TitlebarButtonListener implements TitleBarFrag.TitlebarListener {

    final TigerConfigSubFragment fragment;

    TitlebarButtonListener(TigerConfigSubFragment frag) {
        fragment = frag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex i, TitleBarFrag.ButtonType type) {

        // Buttons other than BACK require the fragment to also be a MachLinkFragment, because it
        // is cast to reach mCommonTitleListener.
        if (type == TitleBarFrag.ButtonType.BACK) {
            fragment.applyConfig(true);
        } else {
            ((MachLinkFragment) fragment).mCommonTitleListener.onButton(i, type);
        }
    }
}
