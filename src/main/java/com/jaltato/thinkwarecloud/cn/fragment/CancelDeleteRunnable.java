package com.jaltato.thinkwarecloud.cn.fragment;

/**
 * Cancels deleting files and reloads the list.
 */
class CancelDeleteRunnable implements Runnable {
	final DeleteConfirmAction holder;
	
	/**
	 * New instance.
	 * @param task Task that uses this runnable.
	 */
	CancelDeleteRunnable(DeleteConfirmAction task) {
		holder = task;
	}
	
	@Override
	public void run() {
		holder.recordListFrag.doCancelDeletingFiles();
		holder.recordListFrag.requestList();
	}
}
