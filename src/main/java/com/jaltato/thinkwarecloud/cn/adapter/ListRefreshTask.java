/*
 * Runnable that replaces the contents of the holder's adapter with the given list, asks it for a
 * forced refresh, and then runs the holder's callback, in that order.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import java.util.ArrayList;

class ListRefreshTask implements Runnable {
	final DownloadsListAdapter.LocalFileLoader holder;
	final ArrayList list;
	ListRefreshTask(DownloadsListAdapter.LocalFileLoader holder, ArrayList list) {
		this.holder = holder;
		this.list = list;
	}

	@Override
	public void run() {
		holder.adapter.clearList();
		holder.adapter.addItem(list);
		holder.adapter.requestRefresh(true);
		holder.callback.run();
	}
}
