/*
 * Settings screen that lists the app's installed version, the latest version on the server, a
 * spacer and an open-source license entry. setListItems fills the list. onResume sets up the title
 * bar and sends a version request. onListCompleted writes the server's answer into the
 * latest-version row, and the network failure callbacks show a toast.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.TermsActivity;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.VersionEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.VersionWorker;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

public class AppInfoFrag extends PrefBaseFrag
        implements IContentListListener
{
	private static final String LOG_TAG2 = "AppInfoFrag";

	/**
	 * These IDs label the list rows and are the values looked up with getItemById and compared in
	 * onItemSelected.
	 */
	private static final int ITEM_ID_CURRENT_VERSION = 1;
	private static final int ITEM_ID_LATEST_VERSION = 2;
	public static final int ITEM_ID_EMPTY = 3;
	private static final int ITEM_ID_LICENSE = 4;
	
	/**
	 * The response comes back through the IContentListListener callbacks on this fragment, and a
	 * new Handler is created on the calling thread for that delivery.
	 */
	private void requestLatestVersion() {
		RequestHelper.requestSgw("latest.version",
				String.format(getResources().getString(R.string.request_latest_version), RequestHelper.getServerUrl()),
				null, this, null, new Handler());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onItemSelected(int position) {
		// Only the license row does anything. Every other row ignores the selection.
		switch (position) {
		case ITEM_ID_LICENSE: {
			Intent in = new Intent(getActivity(), TermsActivity.class);
			
			in.putExtra("intent_key_title", getActivity().getString(R.string.open_source_license));
			in.putExtra("intent_key_url", "");
			startActivity(in);
		}
		break;
		}
	}
	
	@Override
	public void onListCompleted(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(LOG_TAG2, "onListCompleted(" + worker + ", " + request + ")");
		
		if (worker instanceof VersionWorker) {
			VersionWorker versionWorker = (VersionWorker)worker;
			
			// The result code comes from the first header entry, and only "000" counts as success.
			HeaderEntry headEntry = versionWorker.getHeaderInfo().get(0);
			String res_cd = headEntry.getValue("resultCd");

			ArrayList<VersionEntry> list = versionWorker.getBodyInfo();
			
			if (TextUtils.equals(res_cd, "000")) {
				// Only the first body entry is read. A version of "1.2.3" is shown as "V.1.2.3".
				VersionEntry entry = list.get(0);
				String version = entry.getValue("version");
				
				// The row stays at "-", the value set in setListItems, until a successful reply
				// arrives.
				PrefListItem item = mListAdapter.getItemById(ITEM_ID_LATEST_VERSION);
				item.mSubText = "V." + version;
				mListAdapter.notifyDataSetChanged();
			} else {
				// Any other code is appended to the toast. For example, code "101" ends the
				// message with " [101]".
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + res_cd + "]");
			}
		}
	}

	@Override
	public void onListFailed(AbstractContentListWorker worker,
			ContentListRequest request) {
		// Failure, session-expired and list-failed callbacks only log, while network and parsing
		// errors also show a toast.
		Logger.d(LOG_TAG2, "onListFailed(" + worker + ", " + request + ")");
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(LOG_TAG2, "onNetworkBlock(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(LOG_TAG2, "onNetworkFailed(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onParsingException(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(LOG_TAG2, "onParsingException(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onResume() {
		super.onResume();

		mTitlebar.setTitle(R.string.menu_app_info);
		mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
		mTitlebar.showBadgeButton(false);
		mTitlebar.setListener(mCommonTitleListener);
		// The request is sent on every resume, so the latest version is fetched again each time
		// the screen returns.
		requestLatestVersion();
	}

	@Override
	public void onSessionExpired(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(LOG_TAG2, "onSessionExpired(" + worker + ", " + request + ")");
	}

	@Override
	protected void setListItems() {
		Activity activity = getActivity();
		Resources r = activity.getResources();
		String curVersion;
		
		// The version comes from the PackageManager for this app's own package.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			
			curVersion = "V." + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w(LOG_TAG2, e.getLocalizedMessage());
			
			// If the package lookup fails, a fixed "V.0.0.0" is shown instead.
			curVersion = "V.0.0.0";
		}
		
		PrefListItem item = PrefListItem.newRightText(ITEM_ID_CURRENT_VERSION,
				r.getString(R.string.common_current_version),
				curVersion);
		
		mListAdapter.add(item);
		
		item = PrefListItem.newRightText(ITEM_ID_LATEST_VERSION,
				r.getString(R.string.common_latest_version), "-");
		
		mListAdapter.add(item);
		
		// The empty row is disabled so it acts as a non-selectable gap before the license entry.
		item = PrefListItem.newEmpty(ITEM_ID_EMPTY);
		item.setEnabled(false);
		
		mListAdapter.add(item);
		
		item = PrefListItem.newArrow(ITEM_ID_LICENSE,
				r.getString(R.string.open_source_license));
		
		mListAdapter.add(item);
	}
}
