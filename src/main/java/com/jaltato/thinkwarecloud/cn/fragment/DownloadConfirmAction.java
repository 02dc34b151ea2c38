/*
 * Runnable that starts a confirmed download. It shows a progress dialog with a dialog listener and
 * clears the cancel flag. It then picks the transfer by type: 1 goes through
 * AmbaConnection.downloadFiles and 2 goes through the firmware manager's strtDownload.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

import java.util.ArrayList;

class DownloadConfirmAction implements Runnable {
	final RecordListFrag recordListFrag;
	final int downloadType;
	final FirmwareManager firmwareManager;
	final ArrayList fileList;

	DownloadConfirmAction(RecordListFrag recordListFrag, int type, FirmwareManager firmwareManager, ArrayList arrayList) {
		this.recordListFrag = recordListFrag;
		downloadType = type;
		this.firmwareManager = firmwareManager;
		fileList = arrayList;
	}

	public void run() {
		RecordDownloadDialogListener dialogListener = new RecordDownloadDialogListener(this);

		recordListFrag.setupProgressDialog(ProgressDialog.ProgressType.PROGRESS, R.string.common_download, dialogListener);
		recordListFrag.mProgressDialog.setProgressText("", "");
		recordListFrag.mProgressDialog.show();
		// Reset before the transfer starts, so a cancel left over from an earlier run is not seen
		// by this one.
		recordListFrag.mbCanceled = false;
		if (downloadType == 1) {
			AmbaConnection.getInstance().downloadFiles(fileList, new RecordAmbaDownloadListener(this));
		} else if (downloadType == 2) {
			// new Handler() binds to the calling thread's Looper, so run() must execute on a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			firmwareManager.strtDownload(handler, recordListFrag.mActivity, fileList, new RecordManagerDownloadListener(this));
		}
	}
}
