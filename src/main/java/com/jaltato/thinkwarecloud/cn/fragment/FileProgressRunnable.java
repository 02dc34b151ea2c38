/*
 * Runnable that delays a progress report. It stores a listener, a file and an index when built,
 * and when run passes them to onFileProgress, using the same index for both numeric arguments.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;

class FileProgressRunnable implements Runnable {
	final DrivingShocksFrag fragment;
	final AmbaFileListener listener;
	final AmbaFile file;
	final int index;

	FileProgressRunnable(DrivingShocksFrag drivingShocksFrag, AmbaFileListener mFileListener, AmbaFile file, int index) {
		this.fragment = drivingShocksFrag;
		this.listener = mFileListener;
		this.file = file;
		this.index = index;
	}

	@Override
	public void run() {
		this.listener.onFileProgress(this.file, this.index, this.index);
	}
}
