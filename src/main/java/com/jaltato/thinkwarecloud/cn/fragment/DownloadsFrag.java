/*
 * Lists the video files stored in the phone's local save directory. A FileScanThread reads the
 * directory in the background, keeps names that AmbaFile accepts as numbered, downloaded entries,
 * and hands the list back through a Handler. The item menu offers info and delete; info reads the
 * file's size and timestamp into a message dialog. Deletion runs one file per posted step:
 * doDeleteFiles builds a DeleteContext, deleteNextFile removes one file and posts progress, and it
 * posts a DownloadsRefreshTask while files remain, until the list ends or a cancel clears the
 * context.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Handler;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.DownloadsListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.RecListWifiAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 
 * Display the video list in phone storage.
 * 
 */
public class DownloadsFrag extends RecordListFrag
{
	private final static String TAG6 = "DownloadsFrag";

	/**
	 * State of one multi-file delete: its own copy of the file list, the position of the next
	 * file, and the caller's progress listener.
	 */
	private class DeleteContext
	{
		ArrayList<AmbaFile> files;
		int index;
		AmbaFileListener listener;
	}

	/**
	 * Null when no delete is in progress; cancel and the last step both set it to null, so any
	 * step still queued stops at its null check.
	 */
	private DeleteContext deleteContext;

	@Override
	protected AmbaFile.Type getStorageType()
	{
		return AmbaFile.Type.Download;
	}

	@Override
	protected RecListWifiAdapter getRecListAdapter()
	{
		return new DownloadsListAdapter(getActivity());
	}

	@Override
	protected void fillListItems()
	{
		PopupListAdapter.PopupListItem item;
		// Menu order is info first, then delete.
		item = new PopupListAdapter.PopupListItem(mListLabelInfo);
		mItemMenuDialog.addListItem(item);
		item = new PopupListAdapter.PopupListItem(mListLabelDelete);
		mItemMenuDialog.addListItem(item);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; scan
	 * results are posted back through it.
	 */
	private Handler handler = new Handler();

	private void postToListView(Runnable action)
	{
		// Queues the action on the list view's UI thread, behind work already posted there.
		mListView.post(action);
	}

	//-----------------------------------------------------------------
	//
	//    :::::: Read files in the downloads directory  ::::::
	//
	//-----------------------------------------------------------------

	class FileScanThread extends Thread
	{
		/**
		 * Keeps the outer fragment as a field; the thread itself is handed to
		 * RecordListUpdateTask.
		 */
		final DownloadsFrag owner = DownloadsFrag.this;
		/**
		 * Directory to scan; it must be set before start().
		 */
		String path;

		private void deliverResult(ArrayList<AmbaFile> files)
		{
			// Results are posted instead of applied directly, so the list update runs on the
			// handler's thread and not on this worker thread.
			handler.post(new RecordListUpdateTask(this, files));
		}

		@Override
		public void run()
		{
			Logger.d(TAG6, "Path = " + path);
			File root = new File(path);
			File[] files = root.listFiles();
			ArrayList<AmbaFile> list = new ArrayList<AmbaFile>();
			// listFiles returns null when the path is not a readable directory; an empty list is
			// still delivered, so an update runs anyway.
			if (files == null)
			{
				deliverResult(list);
				return;
			}

			Pattern normalPattern = AmbaFile.PATTERN;
			int index = 0;
			for (File file : files)
			{
				// Each name is parsed with a fixed prefix rather than the real directory path, and
				// getAmbaFile returns null for names it rejects, which are skipped.
				String fullFilepath = "c:/down/" + file.getName();
				Logger.v(TAG6, "File: " + fullFilepath);
				AmbaFile ambaFile = AmbaFile.getAmbaFile(fullFilepath);
				if (ambaFile != null)
				{
					// Only accepted files are counted, starting at 1; if only the second and
					// fourth directory entries parse, they get indexes 1 and 2.
					index++;
					ambaFile.index = index;
					ambaFile.downloaded = true;
					list.add(ambaFile);
				}
			}
			deliverResult(list);
		}
	}

	public void loadList()
	{
		// Each call starts its own thread, and each thread delivers its own result.
		FileScanThread scanThread = new FileScanThread();
		scanThread.path = AmbaFile.getLocalSaveDirectory();
		scanThread.start();
	}

	@Override
	protected void requestList()
	{
		Logger.v(TAG6, "requestList()");

		// Shows the progress overlay, starts the asynchronous scan, and resets the select-all box
		// before the new list arrives.
		showFullProgress();
		loadList();
		mAllSelectCheckBox.setChecked(false);
		updateUpperButtons();
	}

	@Override
	protected void requestVideoInfo()
	{
		final AmbaFile file = mSelectedItem;
		String path = file.getLocalFilename();
		// File.length() returns 0 for a missing file, so the dialog then shows "0 Bytes".
		File f = new File(path);
		long fileSize = f.length();
		String formatString = getResources().getString(R.string.format_display_time);
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		// The timestamp is formatted in GMT+0, so the phone's time zone does not shift it.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
		String timeString = sdf.format(new Date(file.timeInMillis));
		String fileSizeString = null;
		// Integer division means sizes up to 2047 bytes take the bytes branch. For example,
		// 5,000,000 bytes gives fileSizeMB 4882.8 and fileSizeGB 4.77, which is over 1, so it
		// prints as "5 MB".
		if (fileSize / 1024 > 1)
		{
			float fileSizeMB = (float)fileSize / 1024;
			float fileSizeGB = fileSizeMB / 1024;
			if (fileSizeGB > 1)
				fileSizeString = String.format("%.0f MB", fileSizeGB);
			else
				fileSizeString = String.format("%.0f KB", fileSizeMB);
		}
		else
			fileSizeString = String.format("%d Bytes", fileSize);
		int typeResId = file.type.getStringResourceId();
		String type = mActivity.getResources().getString(typeResId);
		// Four lines are built: time, file name, type label and size.
		String videoInfo = new StringBuffer(timeString)
			.append("\n").append(f.getName())
			.append("\n").append(type)
			.append("\n").append(fileSizeString).toString();

		MessageDialog dialog = new MessageDialog(mActivity);
		dialog.setTitle(R.string.common_video_info);
		dialog.setSubLeftText(videoInfo);
		dialog.setSubLeftTextLineSpacing(getResources().getDimensionPixelSize(R.dimen.y18));
		// Only the second button stays visible, and it acts as the confirm button.
		dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
		dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
		dialog.show();
	}

	//-----------------------------------------------------------------
	
	@Override
	protected int getTitleResId()
	{
		return R.string.menu_downloads;
	}

	@Override
	protected String getRemoteRootPath()
	{
		// This list is local, so a call is logged as an error, but a fixed path is still returned
		// so callers get a non-null value.
		Logger.e("DownloadsFrag", "Should not be called");
		return "/tmp/fuse_d";
	}

	@Override
	public void onConnection()
	{
		Logger.v(TAG6, "Doing nothing on onConnection()");
	}

	@Override
	protected TitleBarFrag.ButtonType getTitleLeftButtonType()
	{
		Logger.e("DownloadsFrag", "Should not be called");
		return TitleBarFrag.ButtonType.BACK;
	}

	@Override
	protected String getFilePrefix()
	{
		Logger.e("DownloadsFrag", "Should not be called");
		return "REC";
	}
	
	@Override
	protected void changeTitleButtons()
	{
		// The middle slot is hidden, so this list has no copy action.
		mTitlebar.setButtons(TitleBarFrag.ButtonType.CANCEL, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.TRASH);
	}

	//-----------------------------------------------------------------
	//
	//     :--------: Delete Files :----------------
	//
	//-----------------------------------------------------------------

	@Override
	protected void doCancelDeletingFiles()
	{
		Logger.w("DownloadsFrag", "Canceling Deleting Files");
		// Clearing the context makes the next queued deleteNextFile return at its null check;
		// files already deleted stay deleted.
		deleteContext = null;
	}

	@Override
	protected void doDeleteFiles(AmbaFileListener callback, ArrayList<AmbaFile> list)
	{
		// Starting a delete replaces any running context. The list is copied, so later changes to
		// the caller's list do not affect the steps.
		deleteContext = new DeleteContext();
		deleteContext.listener = callback;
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
			Logger.v("DownloadsFrag", message);
			return;
		}
		if (deleteContext.files == null)
		{
			message = "deleteContext.files is null on deleteNextFile()";
			Logger.v("DownloadsFrag", message);
			return;
		}

		final int size = deleteContext.files.size();
		final int index = deleteContext.index;

		if (size > index)
		{
			final AmbaFile item = deleteContext.files.get(index);
			String filename;
			Logger.v("DownloadsFrag", "Deleting file: " + item);
			filename = item.getLocalFilename();
			File file = new File(filename);
			// The result of delete() is ignored, so the file is reported as processed whether or
			// not it was removed.
			file.delete();

			final int next = index + 1;
			final AmbaFileListener listener = deleteContext.listener;
			if (listener != null)
			{
				// Per-file progress gets the zero-based index and the total, for example index 0
				// of size 3 for the first file.
				DownloadFileProgressTask action = new DownloadFileProgressTask(this, listener, item, index, size);
				postToListView(action);
			}
			// With size 3, steps at index 0 and 1 post another step, and the step at index 2 posts
			// the final task and clears the context.
			if (next < size)
			{
				deleteContext.index = next;
				// Each file is handled in its own posted step rather than in one loop, so progress
				// tasks run on the UI thread between files.
				postToListView(new DownloadsRefreshTask(this));
			}
			else
			{
				if (listener != null)
				{
					postToListView(new DownloadProgressTask(this, listener, item, size));
				}
				deleteContext = null;
			}
			return;
		}

		// This is reached only when index is already at or past the end; for example, an empty
		// list passed to doDeleteFiles gives size 0 and index 0, and the context is left as is.
		message = "deleteContext.files.size() = " + size + " while deleteContext.index = " + index;
		Logger.v("DownloadsFrag", message);
	}
}
