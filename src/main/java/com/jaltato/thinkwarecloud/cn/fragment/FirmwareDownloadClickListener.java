/*
 * Handles the firmware download button. With no network connected it shows a failure toast and
 * stops before any dialog appears. Otherwise it shows a progress dialog tied to the fragment and
 * calls FirmwareManager's requestFilleSize, passing the fragment.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

/**
 * Set download button listener.
 */
class FirmwareDownloadClickListener implements View.OnClickListener {
		final FirmwareDownloadFrag fragment;

		/**
		 * New download button listener instance.
		 * @param frag Fragment that uses this listener.
		 */
		FirmwareDownloadClickListener(FirmwareDownloadFrag frag) {
			fragment = frag;
		}

		@Override
		public void onClick(View v) {
			Util.updateUIEvent();
			Logger.v(FirmwareDownloadFrag.TAG, "Button.OnClickListener()");

			// The fully qualified name picks the network check from the util package, because the
			// imported Util is the one from the common package.
			if(!com.jaltato.thinkwarecloud.cn.util.Util.isNetworkConnected(fragment.getContext())){
				Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getResources().getString(R.string.firmeare_download_failed_general));
				return;
			}

			ProgressDialogUtility.showProgressDialog(fragment.getContext(), fragment);
			FirmwareManager.getInstance().requestFilleSize(fragment, false);
		}
	}
