/*
 * Applies a finished file scan. It sorts the scanned list through the owner's adapter, stores the
 * result as the owner's full list, then loads the current tab's list into the adapter and hides
 * the progress.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import java.util.ArrayList;

class RecordListUpdateTask implements Runnable {
    final DownloadsFrag.FileScanThread holder;
    final ArrayList list;

    RecordListUpdateTask(DownloadsFrag.FileScanThread holder, ArrayList list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public void run() {
        this.holder.owner.mTotalList = this.holder.owner.mListAdapter.sortList(this.list);
        RecordListFrag recordListFrag = this.holder.owner;
        recordListFrag.mListAdapter.setFiles(recordListFrag.getList(recordListFrag.getCurrentTab()));
        this.holder.owner.hideFullProgress();
    }
}
