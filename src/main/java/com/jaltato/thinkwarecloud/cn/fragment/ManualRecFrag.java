/*
 * Configures RecordListFrag for manual recordings by supplying its title, a back button, the "MAN"
 * file prefix, the Manual storage type and the remote root path "/tmp/fuse_d".
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

public class ManualRecFrag extends RecordListFrag {

    @Override
    protected int getTitleResId() {
        return R.string.menu_manual_rec;
    }

    @Override
    protected TitleBarFrag.ButtonType getTitleLeftButtonType() {
        return TitleBarFrag.ButtonType.BACK;
    }

    @Override
    protected String getFilePrefix() {
        return "MAN";
    }

    @Override
    protected AmbaFile.Type getStorageType() {
        return AmbaFile.Type.Manual;
    }

    @Override
    protected String getRemoteRootPath() {
        return "/tmp/fuse_d";
    }
}
