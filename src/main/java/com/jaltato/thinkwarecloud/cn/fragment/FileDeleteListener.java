/*
 * Turns per-file delete callbacks into updates of the record list screen, which it reaches through
 * the holder's recordListFrag. A null file only reloads the list and its upper buttons. A real
 * file advances the progress text and is dropped from the selection. The call whose progress
 * equals the total also closes the progress dialog, shows the completion toast and reloads the
 * list.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Listener for deleting files.
 */
class FileDeleteListener implements AmbaFileListener {
	final DeleteConfirmAction holder;
	
	/**
	 * New FileDeleteListener instance.
	 * @param task Task that uses this handler.
	 */
	FileDeleteListener(DeleteConfirmAction task) {
		holder = task;
	}

	@Override
	public void onFileProgress(AmbaFile file, int progress, int totalProgress) {
		Logger.v("RecordListFrag", "Delete file progress: "
				+ progress + "/" + totalProgress
				+ " file: " + file);
		if (file == null) {
			// No file given: refresh the list and buttons
			holder.recordListFrag.requestList();
			holder.recordListFrag.updateUpperButtons();
		} else {
			holder.recordListFrag.updateFileProgress(progress, totalProgress, R.string.format_progress_delete, true);
			// Removing each reported file shrinks mSelectedList to the files not yet reported as
			// deleted, and the log line below prints what is left.
			holder.recordListFrag.mSelectedList.remove(file);
			Logger.v("RecordListFrag", "Now mSelectedList has " + holder.recordListFrag.mSelectedList.size() + " element(s)");	
			if (progress == totalProgress) {
				// All files deleted
				Dialog progressDialog = holder.recordListFrag.mProgressDialog;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String doneMessage = holder.recordListFrag.getResources().
						getString(R.string.format_complete_delete);
				Util.showToast(holder.recordListFrag.mActivity, doneMessage);
				holder.recordListFrag.requestList();
			}
		} 
	}
}
