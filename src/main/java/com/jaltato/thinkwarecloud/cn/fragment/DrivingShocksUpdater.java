/*
 * Runnable that asks the driving shocks fragment to delete its next file when run.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class DrivingShocksUpdater implements Runnable {

	final DrivingShocksFrag fragment;
	
	DrivingShocksUpdater(DrivingShocksFrag drivingShocksFrag) {
		this.fragment = drivingShocksFrag;
	}

	@Override
	public void run() {
		this.fragment.deleteNextFile();
	}
}
