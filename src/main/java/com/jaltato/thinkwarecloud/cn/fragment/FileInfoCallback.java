/*
 * Receives the info for one file, hides the fragment's full progress and then shows that info
 * together with the file it was requested for.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

class FileInfoCallback implements AmbaFile.FileInfoBlock {
    final RecordListFrag fragment;
    final AmbaFile file;

    FileInfoCallback(RecordListFrag frag, AmbaFile file) {
        this.fragment = frag;
        this.file = file;
    }

    @Override
    public void onFileInfo(AmbaFile.FileInfo info) {
        this.fragment.hideFullProgress();
        this.fragment.showFileInfo(this.file, info);
    }
}
