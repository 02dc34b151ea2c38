/*
 * Handles a file list reply. It hides the progress, tags each file with the fragment's storage
 * type, keeps the adapter-sorted result as mTotalList and shows getList for the current tab.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

class FileListCallback implements AmbaFile.FileResultBlock {

    final RecordListFrag fragment;

    FileListCallback(RecordListFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onFileResult(int i, ArrayList<AmbaFile> ambaFileList) {
        this.fragment.hideFullProgress();
        // With an empty list the loop does nothing, and the adapter is still updated.
        for (AmbaFile ambaFile : ambaFileList) {
            ambaFile.type = this.fragment.mStorageType;
            Logger.v("RecordListFrag", "list:" + ambaFile);
        }
        this.fragment.mTotalList = this.fragment.mListAdapter.sortList(ambaFileList);
        this.fragment.mListAdapter.setFiles(this.fragment.getList(this.fragment.mCurrentTab));

    }
}
