package com.jaltato.thinkwarecloud.cn.fragment;

class RecordListCancelRunnable implements Runnable {
    final RecordListFrag fragment;
    final Runnable callback;

    RecordListCancelRunnable(RecordListFrag frag, Runnable runnable) {
        this.fragment = frag;
        this.callback = runnable;
    }

    @Override
    public void run() {
        // The flag is set before the callback runs, and the selection is cleared only after it.
        this.fragment.mbCanceled = true;
        this.callback.run();
        this.fragment.mSelectedList.clear();
    }
}
