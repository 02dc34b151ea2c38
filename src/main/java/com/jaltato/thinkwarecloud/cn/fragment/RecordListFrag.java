/*
 * Shows the recordings of one dashcam storage type in a list with All, Front and Rear tabs, and
 * lets the user play, download, delete or inspect them. setType must run before the view is built,
 * because it fixes the storage type and the title. onResume and onConnection call requestList,
 * which asks AmbaConnection for the files; tab clicks then filter mTotalList through getList into
 * the adapter. Every action first calls prepareSelection, which fills mSelectedList with the
 * checked rows in edit mode or with mSelectedItem otherwise. Confirmations run a Runnable action,
 * and all progress goes through the single reused mProgressDialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.RecListBaseAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.RecListWifiAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ParcelableObject;
import com.jaltato.thinkwarecloud.common.web.SimpleWebServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Listens for the three tab buttons, for connection-state changes and for content-list results;
 * every content-list callback is left empty here.
 */
public class RecordListFrag extends MachLinkFragment
        implements View.OnClickListener, AmbaConnectionListener, IContentListListener {
    /**
     * The helper listeners receive this fragment so they can call back into it. The no-argument
     * Handler binds to the looper of the thread that builds the fragment.
     */
    public RecordListFrag() {
        mHandler = new Handler();
        mItemMenuListener = new ItemMenuListener(this);
        mTitlebarListener = new TitlebarListenerImpl(this);
        mItemLongClickListener = new ItemLongClickListener(this);
        mAllSelectClickListener = new AllSelectClickListener(this);
    }

    private enum ItemAction {
        DELETE,
        DOWNLOAD
    };

    /**
     * Message codes with distinct values from 1 to 8; a new code must not reuse one of them.
     */
    protected static final int MSG_SHOW_MEDIAINFO = 1;
    protected static final int MSG_UPDATE_DELETE_PROGRESS = 2;
    protected static final int MSG_UPDATE_DOWNLOAD_PROGRESS = 3;
    protected static final int MSG_SHOW_TOAST = 4;
    protected static final int MSG_SHOW_FREESPACE_ERROR = 5;
    protected static final int MSG_PROG_DLG_SUBTEXT_UPDATE = 6;
    protected static final int MSG_ALLSELECT_CHECK = 7;
    protected static final int MSG_PROGRESS_TEXT_UPDATE = 8;

    public final static String MXPLAYER_PKG_PRO = "com.mxtech.videoplayer.pro";
    public final static String MXPLAYER_PKG_AD = "com.mxtech.videoplayer.ad";

    private static final String TAG = "RecordListFrag";

    /**
     * These values must match the cases in getList and setTabSelected. mCurrentTab starts at -1,
     * so the first setTabSelected(TAB_ALL) is not skipped as unchanged.
     */
    private final int TAB_ALL = 0;
    private final int TAB_FRONT = 1;
    private final int TAB_REAR = 2;

    /**
     * Master list for the current storage type. getList returns this object itself for TAB_ALL,
     * and returns null when it is null or empty.
     */
    protected ArrayList<AmbaFile> mTotalList = null;

    protected RecListWifiAdapter mListAdapter;
    protected ListView mListView;
    protected RelativeLayout mAllSelectLayout;
    protected CheckBox mAllSelectCheckBox;
    protected View mEmptyView;

    protected AmbaConnection mAmbaConn;
    /**
     * Set by setType; when it is still null at onCreateView, the screen shows the empty view and
     * sets no title.
     */
    AmbaFile.Type mStorageType;

    protected ListDialog mItemMenuDialog = null;
    /**
     * Target of the item menu, of a single-file download and of requestVideoInfo; prepareSelection
     * uses it whenever the list is not in edit mode.
     */
    protected AmbaFile mSelectedItem;
    /**
     * Rebuilt by each prepareSelection call; in edit mode it is whatever the adapter returns from
     * getCheckedList.
     */
    protected ArrayList<AmbaFile> mSelectedList = null;
    /**
     * Set in onPause and cleared only by the resume-after-pause branch of onResume, so the title
     * buttons are reset only on the first resume.
     */
    private boolean mPaused;
    protected String mListLabelDownload;
    protected String mListLabelDelete;
    protected String mListLabelInfo;

    protected ProgressDialog mProgressDialog = null;

    /**
     * When non-null while the connection is lost, the download is cancelled, the partial local
     * file is deleted and a failure dialog is shown.
     */
    protected AmbaFile mDownloadingFile;

    /**
     * When non-null on resume, its download is cancelled, its local file is deleted and the shared
     * web server is cleared.
     */
    protected AmbaFile mDownloadingPlayFile;

    /**
     * Reset to false at the start of downloadFile, so a cancel from an earlier download does not
     * carry over.
     */
    protected boolean mbCanceled = false;

    private int mTitleResId;
    protected RuntimeEnv mEnv = null;

    private Button mTabAllButton;
    private Button mTabFrontButton;
    private Button mTabRearButton;
    private RelativeLayout mListContainer;

    int mCurrentTab = -1;
    private final int mFrontIndex = 1;
    private final int mRearIndex = 2;

    private Handler mHandler;

    private RecListBaseAdapter.ItemListener mItemMenuListener;
    protected TitleBarFrag.TitlebarListener mTitlebarListener;
    private AdapterView.OnItemLongClickListener mItemLongClickListener;
    private View.OnClickListener mAllSelectClickListener;

    // Offset of the file's day group within the list: one header row per newer day before it.
    private int getDayIndex(int position, AmbaFile ambaFile, ArrayList<AmbaFile> fileList) {
        // day holds the last newer day already counted, so a run of files from the same day adds
        // only one to the count.
        String day = "";
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        // Day boundaries are taken in GMT, not in the device's zone, and they must match the
        // grouping the adapter's headers use.
        fmt.setTimeZone(TimeZone.getTimeZone("GMT0000"));
        String now = fmt.format(new Date(ambaFile.timeInMillis));
        // yyyyMMdd strings parsed as numbers compare in calendar order, so a greater number means
        // a later day.
        Long cur_day = Long.parseLong(now);
        // Starts at 1 to count the header of the file's own day. Example with days D3 > D2 > D1
        // and list [D3, D3, D2, D1], position 3, file day D1: i=0 gives 2, i=1 repeats D3 and is
        // skipped, i=2 gives 3, so the result is 3.
        int date_cur = 1;
        int i = 0;

        while (i < position) {
            now = fmt.format(new Date(fileList.get(i).timeInMillis));
            if (!TextUtils.equals(now,day) && Long.parseLong(now) > cur_day) {
                date_cur = date_cur + 1;
                day = now;
            }
            // Stops at the first file of the same day, so later rows do not add to the offset.
            if(Long.parseLong(now) == cur_day) {
                return date_cur;
            }
            i = i + 1;
        }
        return date_cur;
    }

    final void confirmDeleteSelected() {
        // Resolves which files are meant: the checked rows in edit mode, or the single menu
        // target.
        prepareSelection();
        if (mSelectedList.size() > 0) {
            // May be null when mTotalList is empty; it is only used to find files beside each
            // selected one.
            ArrayList<AmbaFile> allFiles = getList(TAB_ALL);
            boolean b;
            ArrayList<AmbaFile> related_files = new ArrayList<AmbaFile>();
            int t_file_idx;
            for (int selected_file_idx = 0; selected_file_idx < mSelectedList.size(); selected_file_idx++) {
                AmbaFile ambaFile = mSelectedList.get(selected_file_idx);
                // In the All tab in edit mode, a file whose same-timestamp partner is already
                // checked needs no partner lookup. For example, if front A and rear B share a time
                // and both are checked, b is false for both and nothing is added.
                if (mCurrentTab == TAB_ALL && mListAdapter.isEditMode()) {
                    b = true;
                    int temp_file_idx = 0;
                    while (true) {
                        if (temp_file_idx >= mSelectedList.size()) {
                            break;
                        } else if (selected_file_idx != temp_file_idx && mSelectedList.get(temp_file_idx).timeInMillis == ambaFile.timeInMillis) {
                            b = false;
                            break;
                        } else {
                            temp_file_idx++;
                        }
                    }
                } else {
                    b = true;
                }
                if (b) {
                    // Files recorded at the same time (other channel) are deleted together
                    int cur_idx = allFiles.indexOf(ambaFile);
                    AmbaFile tmp_ambaFile;
                    label00:
                    {
                        if (cur_idx > 0) {
                            t_file_idx = cur_idx - 1;
                            tmp_ambaFile = allFiles.get(t_file_idx);
                            if (tmp_ambaFile.timeInMillis == ambaFile.timeInMillis) {
                                related_files.add(tmp_ambaFile);
                                // Only in the All tab in edit mode does the partner's row also get
                                // checked in the adapter; otherwise continue moves on to the next
                                // selected file and only the delete list grows.
                                if (mCurrentTab == TAB_ALL && mListAdapter.isEditMode()) {
                                    break label00;
                                }
                                continue;
                            }
                        }
                        // No next element exists at the end of the list, so there is no partner to
                        // check.
                        if (cur_idx >= allFiles.size() - 1) {
                            continue;
                        }
                        t_file_idx = cur_idx + 1;
                        tmp_ambaFile = allFiles.get(t_file_idx);
                        if (tmp_ambaFile.timeInMillis != ambaFile.timeInMillis) {
                            continue;
                        }
                        related_files.add(tmp_ambaFile);
                        // Reaching the end of the block falls through to marking the row only in
                        // the All tab in edit mode; every other path leaves by continue.
                        if (mCurrentTab != TAB_ALL || !mListAdapter.isEditMode()) {
                            continue;
                        }
                    }

                    // Converts the partner's index in mTotalList to an adapter position by adding
                    // the day-header rows before it. For example, partner index 5 with 2 headers
                    // before it is adapter row 7.
                    int i = t_file_idx + getDayIndex(cur_idx,tmp_ambaFile,allFiles);
                    ListItem entry = mListAdapter.getItem(i);
                    entry.mItem.selected = true;
                }
            }
            // Partners are added after the loop so the loop does not visit them; the adapter and
            // the all-select box are then refreshed to show the extra checks.
            if (related_files.size() > 0) {
                mSelectedList.addAll(related_files);
                mListAdapter.notifyDataSetChanged();
                mAllSelectCheckBox.setChecked(mListAdapter.isAllSelect());
            }
        }


        // The count in the message includes any partner files added above.
        ArrayList<AmbaFile> deleteList = mSelectedList;
        int deleteCount = deleteList.size();
        int resIdTitle = R.string.common_delete;
        int resIdMainText = R.string.format_confirm_delete;
        String format = getResources().getString(resIdMainText);
        String message = String.format(format, deleteCount);
        int resIdButton1 = R.string.common_delete;
        // The action keeps this list reference, so the list must not be rebuilt by another
        // prepareSelection before the user confirms.
        DeleteConfirmAction action = new DeleteConfirmAction(this, deleteCount, deleteList);
        showConfirmDialog(resIdTitle, message, resIdButton1, action);
    }

    void confirmDownloadSelected(int position) {
        // The download list is resolved the same way as for delete, but without the partner-file
        // expansion.
        prepareSelection();

        FirmwareManager fm = FirmwareManager.getInstance();
        ArrayList<AmbaFile> downloadList = mSelectedList;
        int downloadCount = downloadList.size();

        int resIdTitle = R.string.common_download;
        int resIdMainText = R.string.format_confirm_download;
        String format = getResources().getString(resIdMainText);
        String message = String.format(format, downloadCount);
        int resIdButton1 = R.string.common_download;
        // The clicked position and the FirmwareManager instance go into the action so it can start
        // the download once the user confirms.
        DownloadConfirmAction action = new DownloadConfirmAction(this, position, fm, downloadList);
        showConfirmDialog(resIdTitle, message, resIdButton1, action);
    }

    void updateDownloadProgress(int receivedBytes, int totalBytes) {
        // Progress can arrive after the dialog was never created, so the update is logged and
        // dropped.
        if (mProgressDialog == null) {
            Logger.w(TAG, "ProgressDialog is null on updateDownlaodProgress ("
                    + receivedBytes + "/" + totalBytes + ")");
            return;
        }

        try {
            // The bar uses raw bytes while the text uses whole KB from integer division. For
            // example, 1,536,000 of 3,072,000 bytes shows "1500KB" and "/3000KB".
            int receivedKB = receivedBytes / 1024;
            int totalKB = totalBytes / 1024;

            ProgressBar progressBar = mProgressDialog.getPercentProgress();
            progressBar.setMax(totalBytes);
            progressBar.setProgress(receivedBytes);

            String progressText = receivedKB + "KB";
            String subText = "/" + totalKB + "KB";
            mProgressDialog.setProgressText(progressText, subText);
        } catch (Exception e) {
            Logger.w(TAG, Log.getStackTraceString(e));
        }
    }

    void updateFileProgress(int index, int total, int resIdMainText, boolean totalVisible) {
        if (mProgressDialog == null) {
            Logger.w(TAG, "ProgressDialog is null on updateFileProgress ("
                    + index + "/" + total + ")");
            return;
        }

        try {
            String mainText = "";

            // This resource is shown as is; every other resource is treated as a format that takes
            // a one-based index and the total.
            if (resIdMainText == R.string.str_progress_download_new) {
                mainText = getResources().getString(R.string.str_progress_download_new);

            } else {
                String format = getResources().getString(resIdMainText);
                // index is zero-based, so index 2 of 5 shows file 3 of 5.
                mainText = String.format(format, index + 1, total);
            }

            mProgressDialog.setMainText(mainText);

            String mainProgress = "";
            String subText = "";

            if (totalVisible) {
                mainProgress = String.valueOf(index + 1);

                subText = String.format("/%d", total);
            } else {
                // When totals are hidden, the progress text stays empty and the bar is reset to 0.
                index = 0;
            }

            ProgressBar progressBar = mProgressDialog.getPercentProgress();
            // The bar gets the zero-based index even when the text shows index + 1.
            progressBar.setProgress(index);

            mProgressDialog.setProgressText(mainProgress, subText);

        } catch (Exception e) {
            Logger.w(TAG, Log.getStackTraceString(e));
        }
    }

    private void showConfirmDialog(int resIdTitle, String text, int resIdButton1, Runnable action) {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setTitle(resIdTitle);
        dialog.setMainText(text);
        // BUTTON_1 always cancels, and BUTTON_2 carries the action's label; ConfirmDialogListener
        // receives the action to run.
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, resIdButton1);
        dialog.setListener(new ConfirmDialogListener(this, action));
        dialog.show();

    }

    void showItemMenu(AmbaFile ambaFile) {
        // The menu is built once and reused, so fillListItems runs only on creation and its
        // entries are never added twice.
        if (mItemMenuDialog == null) {
            mItemMenuDialog = new ListDialog(mActivity);
            mItemMenuDialog.setCheckType(PopupListAdapter.CheckType.NONE);
            mItemMenuDialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
            mItemMenuDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
            fillListItems();
            mItemMenuDialog.setListener(new ItemMenuDialogListener(this));
        }
        // Set on every call before show, so the menu listener acts on the file just tapped.
        mSelectedItem = ambaFile;
        mItemMenuDialog.show();
    }

    private void downloadFile(AmbaFile ambaFile,  int index) {
        // Setting mSelectedItem first makes prepareSelection produce a one-file list outside edit
        // mode; handleListItemClick calls this only outside edit mode.
        mSelectedItem = ambaFile;
        prepareSelection();
        ArrayList<AmbaFile> arrayList = mSelectedList;
        // The shared progress dialog gets a cancel action here, and its texts are cleared so
        // values from an earlier run do not show.
        setupProgressDialog(ProgressDialog.ProgressType.PROGRESS, R.string.common_download, new ProgressCancelAction(this));
        mProgressDialog.setProgressText("", "");
        mProgressDialog.show();
        mbCanceled = false;

        AmbaConnection conn = AmbaConnection.getInstance();
        // The adapter position goes into the callback so the result can be tied back to the tapped
        // row.
        DownloadCallback downloadCallback = new DownloadCallback(this, index);
        conn.downloadFiles(arrayList, downloadCallback);

    }


    void showFileInfo(AmbaFile ambaFile, AmbaFile.FileInfo fileInfo) {
        long fileSize = fileInfo.size;
        String strSize = null;
        // KB or MB is used only from 2048 bytes up. For example, 2000 bytes gives "2000 Bytes",
        // 3000 gives "3 KB" (2.93 rounded), and 1,500,000 gives "1 MB" (1.43 rounded).
        if ((fileSize / 1024) > 1) {
            float sizeKByte = ((float)fileSize / 1024);
            float sizeMByte = sizeKByte / 1024;
            if (sizeMByte > 1) {
                strSize = String.format("%.0f MB",sizeMByte);
            } else {
                strSize = String.format("%.0f KB",sizeKByte);
            }
        } else {
            strSize = String.format("%d Bytes",fileSize);
        }
        int typeStringId = ambaFile.type.getStringResourceId();
        String strType = mActivity.getResources().getString(typeStringId);

        int duration = fileInfo.duration;
        String strDuration;

        // The hours field is always 0 and duration is split into minutes and seconds. For example,
        // 185 seconds gives "00:03:05"; zero or negative gives "0:00:00".
        if(duration > 0) {
            strDuration = String.format("%02d:%02d:%02d",
                    0,
                    duration / 60,
                    duration % 60);
        } else
            strDuration = "0:00:00";

        String strFileName = fileInfo.filename;
        // When the device sends an empty name, the file's own name field is shown instead.
        if (fileInfo.filename.isEmpty()) {
            strFileName = ambaFile.file;
        }

        // Lines in order: date, name, type, size, duration, then the resolution appended below.
        StringBuffer sb = new StringBuffer();
        sb.append(fileInfo.date).append("\n");
        sb.append(strFileName).append("\n");
        sb.append(strType).append("\n");
        sb.append(strSize).append("\n");
        sb.append(strDuration).append("\n");


        MessageDialog infoDialog = new MessageDialog(mActivity);
        infoDialog.setTitle(R.string.common_video_info);
        infoDialog.setSubLeftText(sb.append(fileInfo.resolution).toString());
        infoDialog.setSubLeftTextLineSpacing(getResources().getDimensionPixelSize(R.dimen.y18));
        infoDialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        infoDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        infoDialog.show();

    }

    void setupProgressDialog(ProgressDialog.ProgressType type, int resIdTitle, Runnable cancelAction) {
        // The dialog is created once per fragment, so the progress type is fixed by the first
        // call; the later settings are reapplied on every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressType(type);
        }
        mProgressDialog.setTitle(resIdTitle);
        mProgressDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        mProgressDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);

        mProgressDialog.setProgressTextVisible(true);

        mProgressDialog.setCancelable(true);

        // Only the cancel button or back can cancel it, not a touch outside the dialog.
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back-press cancel and the cancel button both go through this one handler, so
        // cancelAction runs the same way on either path.
        ProgressCancelHandler progressHnadler = new ProgressCancelHandler(this, cancelAction);

        mProgressDialog.setOnCancelListener(new RecordListCancelListener(this, progressHnadler));

        mProgressDialog.setListener(new ProgressDialogListener(this, progressHnadler));
    }

    void showDownloadResult(FirmwareManager.DownloadResult result) {
        String mainText, subText = null;

        mainText = null;

        Resources resources = mActivity.getResources();

        switch (result) {
            case Network:
                mainText = resources
                        .getString(R.string.str_format_download_fail);
                break;
            case NoSpaceAvailable:
                mainText = resources.getString(R.string.firmeare_download_failed_nospace);
                subText = resources
                        .getString(R.string.firmeare_download_failed_nospace_sub_msg);
                break;

            case FileAlreadyExists:
                mainText = resources.getString(R.string.firmeare_download_file_exists);
                subText = resources.getString(R.string.connection_with_the_device_is_required_in_order_to_upgrade_with_the_latest_firmware);
                break;

            case NoError:
                // On success the saved file is announced to the media scanner, and no result
                // dialog is shown.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(getSavePath())));

                // The fragment may already be detached when the download ends; only an attached
                // fragment refreshes buttons, shows the toast and reloads the list.
                if (isAdded()) {
                    updateUpperButtons();
                    Util.showToast(DashcamApplication.getContext(),
                             DashcamApplication.getContext().getString(
                            R.string.str_driving_shock_down_success)
                            );
                    requestList();
                } else
                    Logger.w(TAG, "Fragment is not added. Just finishing.");
                return;
            default:

                mainText = resources.getString(R.string.firmeare_download_failed_general);
                break;
        }

        // Reached for every non-success result; subText stays null for Network and for the default
        // case.
        MessageDialog messageDialog = new MessageDialog(mActivity);

        messageDialog.setTitle(R.string.firmware_download);
        messageDialog.setMainText(mainText);
        messageDialog.setSubCenterText(subText);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        messageDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);

        messageDialog.setListener(new RecordListDialogListener(this));
        messageDialog.show();

    }

    private void requestDeleteRecords(ArrayList<HashMap<String, String>> recordList) {
        // The endpoint comes from a format string resource filled with the server URL.
        String url = String.format(getResources().getString(R.string.request_record_delete_recordList),
                RequestHelper.getServerUrl());

        HashMap<String, String> params = new HashMap<String, String>();
        // The list of id maps is serialized to a JSON array string under "recordIdList", and the
        // whole params map is then turned into JSON for the request.
        JSONArray recordListArray = new JSONArray(recordList);
        params.put("recordIdList", recordListArray.toString());

        // This fragment and mHandler are passed along with the "record.deleterecordlist" request.
        RequestHelper.requestSgw("record.deleterecordlist", url,
                JsonUtil.mapToJsonString(params), this, null, mHandler);
    }

    private void playVideo(ArrayList<ListItem> items, int index) {
        AmbaFile file = items.get(index).mItem;
        String filename = Util.getFilename(file.path);
        // The local path joins the save directory with the file name of the remote path.
        String filepath = getSavePath() + filename;
        // The whole item list is sent so the player can move between videos, with VideoIndex
        // marking where to start.
        ParcelableObject parcel = new ParcelableObject(items);

        Intent playerIntent = new Intent(getActivity(), VlcPlayer.class);
        playerIntent.putExtra("StorageType", getStorageType().toString());

        // Driving-shock videos are played from their remote download URL instead of a local file.
        if (getStorageType() == AmbaFile.Type.DrivingShock) {
            playerIntent.putExtra("videoPath", file.recordDownUrl);
            playerIntent.putExtra("remoteParamCheck", true);
        } else {
            playerIntent.putExtra("videoPath", filepath);
        }
        playerIntent.putExtra("videoName", filename);
        playerIntent.putExtra("VideoIndex", index);
        playerIntent.putExtra("parcel", parcel);
        // File names containing PAK, MOT or TIM are flagged for the player as low frame rate.
        if (filename.contains("PAK") || filename.contains("MOT")
                || filename.contains("TIM")) {
            playerIntent.putExtra("low_frame_rate", "low");
        }
        getActivity().startActivity(playerIntent);

    }

    final void deleteSelectedRecords() {
        // The progress indicator is shown before the selection is gathered and the request is
        // sent.
        showFullProgress();

        prepareSelection();
        ArrayList<AmbaFile> deleteList = mSelectedList;
        ArrayList<HashMap<String, String>> recordsIdList = new ArrayList<>();
        // Each file becomes one map with its record id, file name and file path, matching the
        // server's record list format.
        for (int d = 0; d < deleteList.size(); d++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("recordId", deleteList.get(d).recordId);
            map.put("recordFileName", deleteList.get(d).recordFileName);
            map.put("recordFilePath", deleteList.get(d).recordFilePath);
            recordsIdList.add(map);
        }

        requestDeleteRecords(recordsIdList);
    }

    final void playItem(int position) {
        AmbaFile file = mListAdapter.getItem(position).mItem;
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        ListItem listItem;
        listItem = null;
        // For F200 and FA200 models outside the Download storage, only the tapped item goes to the
        // player, marked as downloaded; otherwise every adapter row is passed.
        if ( (mAmbaConn.getModelId() == Enums.AmbaModel.F200 || mAmbaConn.getModelId() == Enums.AmbaModel.FA200) &&
               getStorageType() != AmbaFile.Type.Download ){
                mListAdapter.getItem(position).mItem.downloaded = true;
                listItem = mListAdapter.getItem(position);
                items.add(listItem);
        } else
            items.addAll(mListAdapter.getItemList());

            // This loop runs in both branches. It walks backward so each removal does not shift
            // rows not yet checked, and it drops the group headers so indices count only videos.
            for (int i = items.size()-1; i >= 0; i--) {
                if (items.get(i).mType == RecListBaseAdapter.ItemType.GROUP_HEADER) {
                    items.remove(i);
                }
            }

        // The start index is found by matching file names and falls back to 0 if none matches.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).mItem.file, file.file)) {
                index = i;
                break;
            }
        }
        playVideo(items, index);
    }

    private void prepareSelection() {
        // The previous list is emptied in place before being dropped, so any holder of that old
        // reference sees it empty.
        if (mSelectedList != null) {
            mSelectedList.clear();
            mSelectedList = null;
        }

        if (mListAdapter.isEditMode()) {
            mSelectedList = mListAdapter.getCheckedList();
            Logger.d(TAG, "Selected list : " + mSelectedList);

        } else {
            mSelectedList = new ArrayList<AmbaFile>();
            // Outside edit mode, the list always holds exactly one entry, mSelectedItem, even if
            // that is null.
            mSelectedList.add(mSelectedItem);
        }
    }

    private void setTabSelected(int currentTab) {
        Logger.d(TAG, "setTabSelected(" + currentTab + ")");

        // Reselecting the current tab returns early, so edit mode is not cancelled.
        if (mCurrentTab == currentTab) {
            return;
        }

        mCurrentTab = currentTab;

        switch (currentTab) {
            case TAB_ALL:
                mTabAllButton.setSelected(true);
                mTabFrontButton.setSelected(false);
                mTabRearButton.setSelected(false);
                break;

            case TAB_FRONT:
                mTabAllButton.setSelected(false);
                mTabFrontButton.setSelected(true);
                mTabRearButton.setSelected(false);
                break;

            case TAB_REAR:
                mTabAllButton.setSelected(false);
                mTabFrontButton.setSelected(false);
                mTabRearButton.setSelected(true);
                break;
        }
        // Switching tabs leaves edit mode, so checks from one tab never carry into another.
        cancelEditMode();
    }

    private void showDownloadFailedDialog() {
        MessageDialog downloadfaileddlg = new MessageDialog(mActivity);
        downloadfaileddlg.setTitle(R.string.common_download);
        downloadfaileddlg.setMainText(getResources().getString(
                R.string.format_download_fail));
        // Shows one confirm button only; DownloadFailedDialogListener handles the close.
        downloadfaileddlg.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        downloadfaileddlg.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);

        downloadfaileddlg.setListener(new DownloadFailedDialogListener(this));
        downloadfaileddlg.show();
    }

    protected void cancelEditMode() {
        // Restores the normal title and buttons and unchecks every row. With an empty list and no
        // edit mode, it re-enables the right-right button instead.
        if (mListAdapter != null && mListAdapter.isEditMode()) {
            mAllSelectLayout.setVisibility(View.GONE);
            mListAdapter.setEditMode(false);
            mListAdapter.notifyDataSetChanged();
            mTitlebar.setTitle(getTitleResId());
            mTitlebar.setButtons(getTitleLeftButtonType(), TitleBarFrag.ButtonType.HIDDEN,
                    TitleBarFrag.ButtonType.EDIT);
            mListAdapter.setAllCheckList(false);
            mAllSelectCheckBox.setChecked(false);
            updateUpperButtons();
        } else if (mListAdapter != null && mListAdapter.getCount() <= 0) {
            mTitlebar.getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).setEnabled(true);
        }
    }

    /**
     * Title bar layout for edit mode: cancel, copy and trash.
     */
    protected void changeTitleButtons() {
        mTitlebar.setButtons(TitleBarFrag.ButtonType.CANCEL,
                TitleBarFrag.ButtonType.COPY, TitleBarFrag.ButtonType.TRASH);
    }

    /**
     * Overridable hook that forwards cancellation to the connection.
     */
    protected void doCancelDeletingFiles() {
        mAmbaConn.cancelDeletingFiles();
    }

    /**
     * Overridable hook; the callback receives the delete results from the connection.
     */
    protected void doDeleteFiles(AmbaFileListener callback,
                                 ArrayList<AmbaFile> moveList) {
        mAmbaConn.deleteFiles(moveList, callback);
    }

    protected void fillListItems() {
        // Entries are added in the order download, info, delete. mListLabelInfo is assigned in
        // onCreateView only when the storage type is not DrivingShock.
        PopupListAdapter.PopupListItem item = new PopupListAdapter.PopupListItem(mListLabelDownload);
        mItemMenuDialog.addListItem(item);
        item = new PopupListAdapter.PopupListItem(mListLabelInfo);
        mItemMenuDialog.addListItem(item);

        item = new PopupListAdapter.PopupListItem(mListLabelDelete);
        mAmbaConn.getConnectionState();
        mItemMenuDialog.addListItem(item);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    protected String getFilePrefix() {
        return mStorageType.getPrefix();
    }

    public ArrayList<AmbaFile> getList(int tab) {
        if (mTotalList == null || mTotalList.isEmpty()) {
            return null;
        }

        // A tab value outside the three cases returns this empty list.
        ArrayList<AmbaFile> list = new ArrayList<>();
        switch (tab) {
            case TAB_ALL:
                // No copy is made, so changes through the returned list change mTotalList.
                list = mTotalList;
                break;

            case TAB_FRONT:
                // Front and Rear build new filtered lists that keep the master order.
                for (AmbaFile file : mTotalList) {
                    if (file.channel == AmbaFile.Channel.Front) {
                        list.add(file);
                    }
                }
                break;

            case TAB_REAR:
                for (AmbaFile file : mTotalList) {
                    if (file.channel == AmbaFile.Channel.Rear) {
                        list.add(file);
                    }
                }
                break;
        }
        return list;
    }

    /**
     * Overridable factory, called once in onCreate.
     */
    protected RecListWifiAdapter getRecListAdapter() {
        return new RecListWifiAdapter(getActivity());
    }

    protected String getRemoteRootPath() {
        return "/tmp/fuse_d";
    }

    protected String getSavePath() {

        return AmbaFile.getLocalSaveDirectory();
    }

    protected AmbaFile.Type getStorageType() {
        return mStorageType;
    }

    protected TitleBarFrag.ButtonType getTitleLeftButtonType() {
        // Both branches give BACK, so every storage type gets a back button.
        if (mStorageType == AmbaFile.Type.DualSave) {
            return TitleBarFrag.ButtonType.BACK;
        } else {
            return TitleBarFrag.ButtonType.BACK;
        }
    }

    protected int getTitleResId() {
        return mTitleResId;
    }

    protected void handleListItemClick(int position) {
        ListItem item = mListAdapter.getItem(position);
        // Group headers and other non-record rows ignore taps.
        if (item.mType != RecListBaseAdapter.ItemType.RECORD_ITEM)
            return;

        // In edit mode a tap toggles the check and syncs the all-select box and the title buttons,
        // instead of playing.
        if (mListAdapter.isEditMode()) {
            mListAdapter.toggleItemCheck(item);
            boolean isAllSelected = mListAdapter.isAllSelect();
            mAllSelectCheckBox.setChecked(isAllSelected);
            updateUpperButtons();
        } else {
            // F200 and FA200 recordings must be downloaded before local playback; driving-shock
            // videos stream from their URL, so they play at once.
            if (AmbaConnection.getInstance().getModelId() == Enums.AmbaModel.F200 ||
                    AmbaConnection.getInstance().getModelId() == Enums.AmbaModel.FA200){
                if (mStorageType == AmbaFile.Type.DrivingShock) {
                    playItem(position);
                } else if ( !item.mItem.downloaded ) {
                    downloadFile(item.mItem, position);
                } else {
                    playItem(position);
                }
            } else {
                playItem(position);
            }
        }
    }

    protected boolean isPlayableItem(AmbaFile item) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.w(TAG, "onActivityResult(reqCode=" + requestCode + ", result="
                + resultCode + ")");

        // Request code 101 marks a return from the external player: the web server is cleared and
        // any download still running is cancelled.
        if (requestCode == 101) {
            Logger.v(TAG, "External player exited with: " + resultCode);
            SimpleWebServer.sharedServer().clear();

            mAmbaConn.cancelDownload(new CancelDownloadCallback(this));
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAmbaStateChanged() {
        Enums.AmbaConnectionState state = mAmbaConn.getConnectionState();
        Log.d(TAG, "AmbaConnectState = " + state);
        // Only NotConnected is handled here; every other state is ignored.
        if (state == Enums.AmbaConnectionState.NotConnected) {
            hideFullProgress();
            // During a download, the partial file is deleted and a failure is shown; otherwise the
            // screen closes by popping the back stack.
            if (mDownloadingFile != null) {
                mAmbaConn.cancelDownload(null);
                String filepath = mDownloadingFile.getLocalFilename();
                File downloadingFile = new File(filepath);
                if (downloadingFile.exists()) {
                    downloadingFile.delete();
                }
                mDownloadingFile = null;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                showDownloadFailedDialog();
            } else {

                mActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int tabId;
        // Any other view id shows the All list without changing which tab is highlighted.
        if (id == R.id.tab_all) {
            setTabSelected(TAB_ALL);
            tabId = TAB_ALL;
        } else if (id == R.id.tab_front) {
            setTabSelected(TAB_FRONT);
            tabId = TAB_FRONT;
        } else if (id == R.id.tab_rear) {
            setTabSelected(TAB_REAR);
            tabId = TAB_REAR;
        } else {
            tabId = TAB_ALL;
        }
        // The list is reloaded and scrolled to the top on every click, even when the tab did not
        // change.
        mListAdapter.setFiles(getList(tabId));
        mListView.setSelection(0);
    }

    @Override
    public void onConnection() {
        // A new connection reloads the list; requestList itself checks the state.
        requestList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment, so it outlives recreations of the view.
        mListAdapter = getRecListAdapter();
        mListAdapter.setOnRefreshList(new RefreshListListener(this));
        mAmbaConn = AmbaConnection.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rec_list, container, false);
        mEmptyView = inflater.inflate(R.layout.view_empty_rec_list, container, false);

        mTabAllButton = (Button) view.findViewById(R.id.tab_all);
        mTabAllButton.setOnClickListener(this);

        mTabFrontButton = (Button) view.findViewById(R.id.tab_front);
        mTabFrontButton.setOnClickListener(this);

        mTabRearButton = (Button) view.findViewById(R.id.tab_rear);
        mTabRearButton.setOnClickListener(this);

        mAllSelectLayout = (RelativeLayout) view
                .findViewById(R.id.vg_all_select);
        mAllSelectCheckBox = (CheckBox) view
                .findViewById(R.id.chk_all_select);

        mListContainer = (RelativeLayout) view.findViewById(R.id.lv_rec_list_container);

        mAllSelectCheckBox.setOnClickListener(mAllSelectClickListener);

        // Only a fragment given a storage type through setType shows a real list.
        boolean isListFilled = (mStorageType != null);

        Logger.w(TAG, "This RecordListFrag is for valid list? : " + isListFilled);

        mListAdapter.setItemMenuClickedListener(mItemMenuListener);
        if (isListFilled) {
            mListAdapter.setFilePrefix(getFilePrefix());
        }

        mListView = (ListView) view.findViewById(R.id.lv_rec_list);
        mListView.setOnItemClickListener(new ListItemClickListener(this));
        mListView.setOnItemLongClickListener(mItemLongClickListener);
        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        // The runtime environment is needed here for the typeface applied below.
        mEnv = RuntimeEnv.getInstance(mActivity);

        if (isListFilled) {
            mTitlebar.setTitle(getTitleResId());
            mTitlebar.setListener(mTitlebarListener);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // The empty view is always added; its visibility decides whether it shows.
        mListContainer.addView(mEmptyView);

        Resources res = mActivity.getResources();
        mListLabelDownload = res.getString(R.string.common_download);
        // Driving-shock storage gets no info label.
        if (getStorageType() != AmbaFile.Type.DrivingShock) {
            mListLabelInfo = res.getString(R.string.common_video_info);
        }
        mListLabelDelete = res.getString(R.string.common_delete);

        mActivity.applyTypefaceRecursive((ViewGroup) view);
        mListAdapter.setTypeface(mEnv.getTypeface());

        // Highlights the All tab and cancels any edit mode when the view is built.
        setTabSelected(TAB_ALL);

        return view;
    }

    @Override
    public void onDestroyView() {
    	// Leaves edit mode so the title bar is restored before the view goes away.
    	cancelEditMode();
        super.onDestroyView();
    }

    @Override
    public void onGeneralNotification(Enums.AmbaNotification notif) {
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) { }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) { }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) { }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) { }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) { }

    @Override
    public void onPause() {
        Logger.v(TAG, "onPause");
        // Lets onResume tell a return from the background from the first resume.
        mPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d(TAG, "RecFrag Resumed");
        // Title buttons are set only on the first resume, not when returning from pause.
        if (!mPaused) {
            mTitlebar.setButtons(getTitleLeftButtonType(), TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.EDIT);
            mTitlebar.showBadgeButton(false);
        }

        // Sets the connection timeout to 2 minutes whenever this screen resumes.
        mAmbaConn.setTimeoutMinutes(2);

        Enums.AmbaConnectionState state = mAmbaConn.getConnectionState();
        Log.d(TAG, "AmbaConnectState = " + state);

        // Branches are checked in order. A download lost to disconnection comes first, then a
        // pending play download, then the return from pause, and finally the first resume, which
        // loads the list. mPaused stays true in the first two branches.
        if (state == Enums.AmbaConnectionState.NotConnected
                && mDownloadingFile != null) {
            mAmbaConn.cancelDownload(null);
            String filepath = mDownloadingFile.getLocalFilename();
            File downloadingFile = new File(filepath);
            if (downloadingFile.exists())
                downloadingFile.delete();

            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mDownloadingFile = null;
            showDownloadFailedDialog();
        } else if (mDownloadingPlayFile != null) {
            Logger.d(TAG, "Canceling progress dialog");
            mAmbaConn.cancelDownload(null);
            String filepath = mDownloadingPlayFile.getLocalFilename();
            File downloadingFile = new File(filepath);
            if (downloadingFile.exists()) {
                downloadingFile.delete();
            }
            mDownloadingPlayFile = null;

            SimpleWebServer.sharedServer().clear();
        } else if (mPaused) {
            mPaused = false;
            Log.d(TAG, "AmbaConnectState = " + state);
            MachLinkFragment top = mActivity.getTopFragment();

            // After a pause, a connection that is disconnecting or gone closes this screen, unless
            // the top fragment is DownloadsFrag or DrivingShocksFrag.
            if(top != null && !(top instanceof DownloadsFrag) && !(top instanceof DrivingShocksFrag) &&
                    (state == Enums.AmbaConnectionState.Disconnecting ||
                            state == Enums.AmbaConnectionState.NotConnected)) {

                mActivity.getSupportFragmentManager().popBackStack();
            }
        } else {
            requestList();
        }
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) { }

    protected void requestList() {
        Enums.AmbaConnectionState state = mAmbaConn.getConnectionState();
        // The list is fetched only when the state is Connected or ClientConnected and the
        // connection reports ready; otherwise the call returns silently.
        if (state != Enums.AmbaConnectionState.Connected
                && state != Enums.AmbaConnectionState.ClientConnected) {
            Logger.w(TAG, "State is not Connected on requestList(): " + state);

            return;
        }

        if (!mAmbaConn.isReady())
            return;

        showFullProgress();

        mAmbaConn.getFileList(getStorageType(), new FileListCallback(this));

        // The all-select box and the buttons are reset right away, before the list result arrives.
        mAllSelectCheckBox.setChecked(false);
        updateUpperButtons();
    }

    protected void requestVideoInfo() {
        showFullProgress();
        AmbaFile ambaFile = mSelectedItem;
        // The file is captured in the callback, so changing mSelectedItem later does not change
        // which result is shown.
        mAmbaConn.getFileInfo(ambaFile,
                new FileInfoCallback(this, ambaFile));
    }

    public void setType(AmbaFile.Type type) {
        mStorageType = type;
        int titleResId = 0;

        switch (type) {
            // Each storage type maps to its own title string; an unlisted type gets 0.
            case Contiuous:
                titleResId = R.string.menu_drive_rec;
                break;
            case Event:
                titleResId = R.string.menu_drive_event;
                break;
            case Motion:
                titleResId = R.string.menu_parking_motion;
                break;
            case Park:
                titleResId = R.string.menu_parking_event;
                break;
            case Manual:
                titleResId = R.string.menu_manual_rec;
                break;
            case DualSave:
                titleResId = R.string.menu_dualsave_manage;
                break;
            case Download:
                titleResId = R.string.menu_downloads;
                break;
            case TimeLapse:
                titleResId = R.string.menu_parking_video;
                break;
            case DrivingShock:
                titleResId = R.string.str_driving_shock_video;
                break;
            default:
                titleResId = 0;
                break;
        }

        mTitleResId = titleResId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Gives, for example, "RecordListFrag.Event".
        sb.append(getClass().getSimpleName()).append(".").append(mStorageType);
        return sb.toString();
    }

    protected void updateUpperButtons() {
        boolean enable = true;
        // In edit mode, the right-left and right-right buttons are enabled only while at least one
        // row is checked.
        if (mListAdapter.isEditMode()) {
            List<AmbaFile> checkedList = mListAdapter.getCheckedList();
            Logger.d(TAG, ("List size is " + checkedList.size()));
            if (checkedList.size() > 0) {
                enable = true;
            } else {
                enable = false;
            }
            mTitlebar.getButton(TitleBarFrag.ButtonIndex.RIGHT_LEFT).setEnabled(enable);
        } else {
            // Outside edit mode only the right-right button is updated, enabled when the adapter
            // has any rows.
            if (mListAdapter.getCount() > 0) {
                enable = true;
            } else {
                enable = false;
            }
        }
        mTitlebar.getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).setEnabled(enable);
    }
}
