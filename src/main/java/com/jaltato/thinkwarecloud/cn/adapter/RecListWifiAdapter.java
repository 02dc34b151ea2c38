/*
 * Recording list adapter for the Wi-Fi connection that takes a whole file list at once and
 * forwards each empty or non-empty report to an EmptyListListener. setFiles replaces the buffered
 * items, resets selection and forces a rebuild, which ends in onRefreshList reaching the listener.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

import java.util.ArrayList;

public class RecListWifiAdapter extends RecListBaseAdapter {
	private String filePath = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/filelist.txt";

	public interface EmptyListListener {
		void onRefreshList(boolean isEmpty);
	}

	private EmptyListListener refreshListener = null;

	private String filePrefix = "";

	public RecListWifiAdapter(Context context) {
		super(context);
		// filePath is replaced here with a path under the app's internal files directory, so the
		// external-storage value from the field initializer does not remain.
		filePath = mContext.getFilesDir().getAbsolutePath() + "/filelist.txt";
	}

	@Override
	public void onRefreshList(boolean isEmpty) {
		if (refreshListener != null)
			refreshListener.onRefreshList(isEmpty);
	}
	
	public void setFilePrefix(String prefix) {
		filePrefix = prefix;
	}

	public void setFiles(ArrayList<AmbaFile> list) {
		clearList();
		if (list != null && !list.isEmpty())
			addItem(list);
		// clearList has already emptied displayItems, so this mainly resets checkedCount to 0 and
		// redraws before the rebuild below.
		setAllCheckList(false);
		notifyDataSetChanged(true);
	}

	public void setOnRefreshList(EmptyListListener listener) {
		this.refreshListener = listener;
	}
}
