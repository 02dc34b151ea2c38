/*
 * Shows the driving-shock videos of one device, fetched from the server. onCreate reads "uuid" and
 * "fileName" from the arguments and registers a push receiver; requestList asks the server for the
 * record list, and a push of type "03" repeats that request. onListCompleted turns the server
 * entries into AmbaFile items, marks those already saved locally, fills the adapter, and plays the
 * entry named by fileName once if it matches. Local copies are deleted step by step through a
 * DeleteContext, and the result of a server delete request is handled in the same completion
 * callback. Every failure callback hides the progress overlay and shows the connection error
 * dialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.RecListWifiAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordListEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeleteRecordListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.RecordListWorker;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Display the video list from server.
 * 
 */
public class DrivingShocksFrag extends RecordListFrag implements IContentListListener
{
	private final static String TAG7 = "DrivingShocksFrag";
	private final Handler handler = new Handler();
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PushReceiver pushReceiver;
	/**
	 * Device id from the arguments, sent with every record-list request.
	 */
	private String uuid;
	/**
	 * Name of the record to open after a successful list; it is set to null only once that record
	 * has been played.
	 */
	private String fileName;
	private boolean pendingPlay = false;
	/**
	 * Position in recordList (server order) of the entry to play; -1 means no match yet.
	 */
	private int pendingIndex = -1;

	/**
	 * Raw entries from the last list response; the auto-play lookup reads them by position.
	 */
	private ArrayList<RecordListEntry> recordList;
	private class DeleteContext
	{
		ArrayList<AmbaFile> files;
		int index;
		AmbaFileListener listener;
	}

	private DeleteContext deleteContext;

	@Override
	protected AmbaFile.Type getStorageType()
	{
		return AmbaFile.Type.DrivingShock;
	}

	@Override
	protected RecListWifiAdapter getRecListAdapter()
	{
		return new RecListWifiAdapter(getActivity());
	}

	@Override
	protected void fillListItems()
	{
		PopupListAdapter.PopupListItem item;
		item = new PopupListAdapter.PopupListItem(mListLabelDownload);
		mItemMenuDialog.addListItem(item);
		item = new PopupListAdapter.PopupListItem(mListLabelDelete);
		mItemMenuDialog.addListItem(item);
	}

	@Override
	protected String getFilePrefix()
	{
		Logger.e("DrivingShocksFrag", "Should not be called");
		return "REC";
	}
	
	@Override
	protected void changeTitleButtons()
	{
		mTitlebar.setButtons(TitleBarFrag.ButtonType.CANCEL, TitleBarFrag.ButtonType.COPY, TitleBarFrag.ButtonType.TRASH);
	}

	private void requestRecordList(String uuid)
	{
		String hostName = RequestHelper.getServerUrl();
		// The server host is filled into a format string resource. The body is a JSON object with
		// the single key uuid, and this fragment receives the reply as the IContentListListener.
		String uri = String.format(getResources().getString(R.string.request_record_recordList), hostName);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);

		RequestHelper.requestSgw("record.recordlist", uri, JsonUtil.mapToJsonString(map), this, null, handler);
	}

	//===============================================================================================
	//
	//      :--- Delete this driving video ---:
	//
	//===============================================================================================

	private void requestDeleteRecords()
	{
		String hostName = RequestHelper.getServerUrl();
		String uri = String.format(getResources().getString(R.string.request_record_delete_recordList), hostName);
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The outer map's recordIdList value is the string form of a JSON array holding one
			// object, which has its own fixed recordIdList entry.
			jsonObject.put("recordIdList", "10");
			jsonArray.put(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		map.put("recordIdList", jsonArray.toString());
		RequestHelper.requestSgw("record.deleterecordlist", uri, JsonUtil.mapToJsonString(map), this, null, handler);
	}

	private void showConnectionError()
	{
		MessageDialog dialog = new MessageDialog(mActivity);
		dialog.setTitle(R.string.information);
		dialog.setMainText(R.string.str_server_connection_fail_maintext_dialog_popup);
		dialog.setSubCenterText(R.string.str_server_connection_fail_subtext_dialog_popup);
		dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
		dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
		// The dialog has a single confirm button, and DrivingShocksBackDialogListener handles the
		// click.
		dialog.setListener(new DrivingShocksBackDialogListener(this));
		dialog.show();
	}

	//===============================================================================================
	//
	//      -- Delete this driving video --
	//
	//===============================================================================================

	@Override
	protected void doCancelDeletingFiles()
	{
		Logger.w(TAG7, "Canceling Deleting Files");
		// Clearing the context makes the next queued deleteNextFile return at its null check.
		deleteContext = null;
	}

	@Override
	protected void doDeleteFiles(AmbaFileListener callback, ArrayList<AmbaFile> list)
	{
		deleteContext = new DeleteContext();
		deleteContext.listener = callback;
		// Any running context is replaced, and the caller's list is copied so later changes to it
		// do not affect the steps.
		deleteContext.files = new ArrayList<AmbaFile>(list);
		deleteContext.index = 0;

		deleteNextFile();
	}

	final void deleteNextFile()
	{
		String message;
		// The context is null after a cancel or after the last file, so a late step only logs.
		if (deleteContext == null)
		{
			message = "deleteContext is null on deleteNextFile()";
			Logger.v(TAG7, message);
			return;
		}
		if (deleteContext.files == null)
		{
			message = "deleteContext.files is null on deleteNextFile()";
			Logger.v(TAG7, message);
			return;
		}

		final int size = deleteContext.files.size();
		final int index = deleteContext.index;

		if (size > index)
		{
			final AmbaFile item = deleteContext.files.get(index);
			String filename;
			Logger.v(TAG7, "Deleting file: " + item);
			filename = item.getLocalFilename();
			File file = new File(filename);
			// Only the local copy is removed here, and no server delete request is sent. The
			// result of delete() is not checked.
			file.delete();

			final int next = index + 1;
			final AmbaFileListener listener = deleteContext.listener;
			if (listener != null)
			{
				// Per-file progress gets the zero-based index and the total.
				DrivingShocksProgressTask action = new DrivingShocksProgressTask(this, listener, item, index, size);
				postToListView(action);
			}
			// With size 2, the step at index 0 posts DrivingShocksUpdater, and the step at index 1
			// posts FileProgressRunnable and clears the context.
			if (next < size)
			{
				deleteContext.index = next;
				postToListView(new DrivingShocksUpdater(this));
			}
			else
			{
				if (listener != null)
				{
					postToListView(new FileProgressRunnable(this, listener, item, size));
				}
				deleteContext = null;
			}
			return;
		}

		// This is reached when index is at or past the end, such as with an empty list; the
		// context is then left in place.
		message = "deleteContext.files.size() = " + size + " while deleteContext.index = " + index;
		Logger.v(TAG7, message);
	}

	private void postToListView(Runnable action)
	{
		mListView.post(action);
	}

	//-----------------------------------------------------------------
	//
	//   :-------: Lifecycle :-----------
	//
	//-----------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requires arguments; getArguments() returning null would throw here.
		uuid = getArguments().getString("uuid");
		fileName = getArguments().getString("fileName");

		IntentFilter filter = new IntentFilter();
		pushReceiver = new PushReceiver();
		filter.addAction("com.jaltato.thinkwarecloud.ACTION_PUSH");
		// The receiver is registered on the activity and stays active until onDestroy unregisters
		// it.
		getActivity().registerReceiver(pushReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null)
		{
			LinearLayout rec_layout = (LinearLayout)view.findViewById(R.id.rec_layout);
			// The info view is inflated without a parent and inserted as the second child of
			// rec_layout, after the existing child at index 0.
			View infoView = mActivity.getLayoutInflater().inflate(R.layout.view_drivingshock_info, null);
			// The app typeface is applied to every text view inside the new info view.
			Util.applyTypefaceRecursive((ViewGroup)infoView, mEnv.getTypeface());
			rec_layout.addView(infoView, 1);
		}
		return view;
	}

	@Override
	public void onDestroy()
	{
		// The null check keeps onDestroy from unregistering a receiver that was never registered.
		if (null != pushReceiver)
		{
			getActivity().unregisterReceiver(pushReceiver);
		}

		super.onDestroy();
	}

	//-----------------------------------------------------------------
	//
	//   :-------: User Interface :-----------
	//
	//-----------------------------------------------------------------

	@Override
	protected TitleBarFrag.ButtonType getTitleLeftButtonType()
	{
		Logger.e("DrivingShocksFrag", "Should not be called");
		return TitleBarFrag.ButtonType.BACK;
	}

	@Override
	protected String getRemoteRootPath()
	{
		Logger.e("DrivingShocksFrag", "Should not be called");
		return "/tmp/fuse_d";
	}

	@Override
	protected int getTitleResId()
	{
		return R.string.str_driving_shock_video;
	}

	@Override
	public void onConnection()
	{
		Logger.v(TAG7, "Doing nothing on onConnection()");
	}

	@Override
	protected void requestList()
	{
		Logger.v(TAG7, "requestList()");
		// Shows the progress overlay before the asynchronous request; the completion and failure
		// callbacks hide it again.
		showFullProgress();
		requestRecordList(uuid);
		mAllSelectCheckBox.setChecked(false);
		updateUpperButtons();
	}

	//===========================
	// SGW callback
	//===========================

	private class PushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.d(TAG7, action);
			// Broadcasts with any other action are ignored.
			if (!TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_PUSH"))
			{
				return;
			}
			// Only type "03" triggers a reload; any other type, or no type extra, is ignored.
			if (intent.getStringExtra("type") != null)
			{
				if (intent.getStringExtra("type").equals("03"))
				{
					// A receiver registered without a handler gets onReceive on the main thread,
					// so requestList can touch views here.
					requestList();
				}
			}
		}
	}

	@Override
	public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request)
	{
		if (worker instanceof RecordListWorker)
		{
			// The old list is cleared before the reference is replaced with the new response body.
			if (recordList != null && recordList.size() > 0)
				recordList.clear();
			RecordListWorker recordListWorker = (RecordListWorker)worker;
			recordList = recordListWorker.getBodyInfo();
			ArrayList<HeaderEntry> headerInfo = recordListWorker.getHeaderInfo();
			// Only the first header entry is read. A resultCd of "000" takes the success path, and
			// any other value shows the connection error dialog.
			String resultCode = headerInfo.get(0).getValue("resultCd");
			if (TextUtils.equals(resultCode, "000"))
			{
				if (recordList != null && recordList.size() > 0)
				{
					ArrayList<AmbaFile> files = new ArrayList<AmbaFile>();
					int index = 0;
					for (int i = 0; i < recordList.size(); i++)
					{
						// Index counts from 1 in server order.
						AmbaFile ambaFile = AmbaFile.getServerFile(recordList.get(i));
						String fullFilepath = AmbaFile.getLocalSaveDirectory() + recordList.get(i).getValue("recordFileName");
						File fPath = new File(fullFilepath);
						index++;
						ambaFile.index = index;
						// downloaded is true when a file with the record's name already exists in
						// the local save directory.
						ambaFile.downloaded = fPath.exists();
						files.add(ambaFile);
						Logger.d("DEVLOG", "get local path = " + fPath + "\n" + "index = " + ambaFile.index + "\n" + "isDownloaded = " + ambaFile.downloaded);
					}
					mListView.setVisibility(View.VISIBLE);
					// mTotalList holds the sorted files, and the adapter is given the list for the
					// current tab.
					mTotalList = mListAdapter.sortList(files);
					mListAdapter.setFiles(getList(getCurrentTab()));
					mListAdapter.notifyDataSetChanged(true);

					if (fileName != null && !fileName.isEmpty())
					{
						// Every entry is scanned, so if several share the name, the last match is
						// the one played.
						for (int i = 0; i < recordList.size(); i++)
						{
							if (TextUtils.equals(recordList.get(i).getValue("recordFileName"), fileName))
							{
								pendingPlay = true;
								pendingIndex = i;
							}
						}
						if (pendingPlay && pendingIndex != -1)
						{
							Intent intent = new Intent(mActivity, VlcPlayer.class);
							// The player streams the record's download URL, not a local file.
							intent.putExtra("videoPath", recordList.get(pendingIndex).getValue("recordDownUrl"));
							intent.putExtra("videoName", recordList.get(pendingIndex).getValue("recordFileName"));
							intent.putExtra("remoteParamCheck", true);
							// Names containing PAK, MOT or TIM add the low_frame_rate extra.
							if (fileName.contains("PAK") || fileName.contains("MOT") || fileName.contains("TIM"))
							{
								intent.putExtra("low_frame_rate", "low");
							}
							startActivity(intent);

							// Reset after launching, so a later reload does not play the record
							// again.
							pendingPlay = false;
							pendingIndex = -1;
							fileName = null;
						}
						else
						{
							// No match was found; fileName stays set, so the next successful
							// reload tries the lookup again.
							Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getResources()
									.getString(R.string.common_rec_list_empty));
						}
					}
				}
				else
				{
					// An empty or missing body hides the list, clears the previous items and shows
					// the empty view.
					mListView.setVisibility(View.GONE);
					if (mTotalList != null && !mTotalList.isEmpty())
					{
						mTotalList.clear();
					}
					mListAdapter.setFiles(getList(getCurrentTab()));
					mListAdapter.notifyDataSetChanged(false);

					mEmptyView.setVisibility(View.VISIBLE);
				}
				// Runs after both the filled and the empty case, so the upper buttons match the
				// new list.
				updateUpperButtons();
			}
			else
			{
				showConnectionError();
			}
		}
		else if (worker instanceof DeleteRecordListWorker)
		{
			DeleteRecordListWorker deleteRecordListWorker = (DeleteRecordListWorker)worker;
			ArrayList<HeaderEntry> headerInfo = deleteRecordListWorker.getHeaderInfo();
			String resultCode = headerInfo.get(0).getValue("resultCd");
			if (TextUtils.equals(resultCode, "000"))
			{
				String stringComplete = getResources().getString(R.string.format_complete_delete);
				Util.showToast(mActivity, stringComplete);
				// After a successful server delete the list is requested again and redrawn.
				requestList();
			}
			else
			{
				// The toast appends the server's result code in brackets.
				Util.showToast(DashcamApplication.getContext(),
						getString(R.string.network_error_noti) + " [" + resultCode + "]");
			}
		}
		else
		{
			// Other worker types return before hideFullProgress, leaving the overlay as it is.
			return;
		}

		hideFullProgress();
	}

	@Override
	public void onListFailed(AbstractContentListWorker worker, ContentListRequest request)
	{
		// Each failure callback hides the progress overlay and then shows the same error dialog.
		hideFullProgress();
		showConnectionError();
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request)
	{
		hideFullProgress();
		showConnectionError();
	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request)
	{
		hideFullProgress();
		showConnectionError();
	}

	@Override
	public void onParsingException(AbstractContentListWorker worker, ContentListRequest request)
	{
		hideFullProgress();
		showConnectionError();
	}

	@Override
	public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request)
	{
		hideFullProgress();
		showConnectionError();
	}
}
