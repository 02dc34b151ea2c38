/*
 * Marks the record list as canceled, runs the wrapped cancel action, then empties the fragment's
 * selection list.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class ProgressCancelHandler implements Runnable {
    final RecordListFrag fragment;
    final Runnable callback;

    ProgressCancelHandler(RecordListFrag frag, Runnable runnable) {
        this.fragment = frag;
        this.callback = runnable;
    }

    @Override
    public void run() {
        this.fragment.mbCanceled = true;
        this.callback.run();
        // The selection is cleared only after the callback returns, so the callback still sees the
        // selected items.
        this.fragment.mSelectedList.clear();
    }
}
