package com.jaltato.thinkwarecloud.cn.fragment;

/**
 * Cancels deleting files and reloads the list.
 */
class CancelDeleteRunnable implements Runnable {
	final DeleteFilesTask holder;
	
	/**
	 * New instance.
	 * @param task Task that uses this runnable.
	 */
	CancelDeleteRunnable(DeleteFilesTask task) {
		holder = task;
	}
	
	@Override
	public void run() {
		holder.recordListFrag.doCancelDeletingFiles();
		holder.recordListFrag.requestList();
	}
}
