/*
 * Screen where the user picks a dashcam model from a spinner, sees the newest firmware version on
 * the server and downloads it. Choosing a model stores it in the shared model field, shows a
 * progress dialog and asks FirmwareManager for the remote version; updateVersion later fills the
 * label, enables or disables the download button and dismisses that dialog. The download runs
 * through FirmwareManager with a progress dialog whose back key and cancel button share one cancel
 * task. A NoError result passed to showDownloadResult leads to checkFirmwareUpgrade, which
 * compares the connected device's version with stored versions, stores and broadcasts a
 * notification unless one for the same model and version exists, and prompts for an upgrade.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.firmware.IFileSizeListener;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.TigerConfigSubFragment;
import com.jaltato.thinkwarecloud.cn.network.entry.EntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushFirmwareEntry;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/* fragment that provides UI for downloading the latest firmware of a selected model */
public class FirmwareDownloadFrag extends TigerConfigSubFragment implements IFileSizeListener, DialogInterface.OnCancelListener {
    static final String TAG = "FirmwareDownloadFrag";

    /**
     * Database singleton set in onCreate; the notification insert, duplicate query, trimming and
     * deletes all go through it, so they need onCreate to have run.
     */
    private DatabaseManager db;
    /**
     * Cap on stored notification records: trimRecordsIfFull only trims once the unfiltered request
     * 500 returns MAX_RECORD or more rows.
     */
    private static final int MAX_RECORD = 50;

    private AmbaConnection mAmbaConn;

    private Spinner mModelSpinner;
    ArrayAdapter<CharSequence> mModelAdapter;
    private Button mDownloadButton;

    /**
     * Currently chosen model, set from the spinner through selectModel or from the connected
     * device in onCreateView; fetchRecentVersion, startDownload and updateVersion all read it.
     */
    Enums.AmbaModel model;

    /**
     * Maps a download result to a main and sub message shown in a one-button dialog; NoError
     * instead shows a toast and runs checkFirmwareUpgrade, returning before any dialog is built.
     */
    void showDownloadResult(FirmwareManager.DownloadResult downloadResult) {
        Resources r = mActivity.getResources();
        final String msgText;
        final String subMsgText;

        switch (downloadResult) {
            // Network failure carries no sub-message, so the dialog receives null for it.
            case Network:
                subMsgText = null;
                msgText = r.getString(R.string.firmeare_download_failed_network);
                break;
            case NoSpaceAvailable:
                msgText = r.getString(R.string.firmeare_download_failed_nospace);
                subMsgText = r.getString(R.string.firmeare_download_failed_nospace_sub_msg);
                break;
            case FileAlreadyExists:
                msgText = r.getString(R.string.firmeare_download_file_exists);
                subMsgText = r.getString(R.string.connection_with_the_device_is_required_in_order_to_upgrade_with_the_latest_firmware);
                break;
            case NoError:
                final String s = getResources().getString(R.string.msg_complete_download);
                Util.showToast(mActivity, s);
                checkFirmwareUpgrade();	// Check if new firmware is available
                return;
            // Any result not listed falls back to the general failure text with no sub-message.
            default:
                msgText = r.getString(R.string.firmeare_download_failed_general);
                subMsgText = null;
                break;
        }

        final MessageDialog d = new MessageDialog(mActivity);
        d.setTitle(R.string.firmware_download);
        d.setMainText(msgText);
        d.setSubCenterText(subMsgText);
        d.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        // Only the confirm button stays visible.
        d.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        d.setListener(new DownloadResultDialogListener(this, downloadResult) );
        d.show();
    }

    /**
     * Takes a spinner entry name, parses it to a model, stores it and enables the download button
     * before fetching the remote version; updateVersion can disable the button again when no
     * remote version comes back.
     */
    void selectModel(String name) {
        Util.updateUIEvent();

        Enums.AmbaModel newModel = Enums.parseModel(name);
        String ver = FirmwareManager.getInstance().getLocalVersion(newModel);
        TextUtils.isEmpty(ver);

        model = newModel;
        mDownloadButton.setEnabled(true);
        fetchRecentVersion();
    }

    /**
     * Builds the notification entry: the model is both title and blackbox_model, the version goes
     * in firmware_version, is_new is Y, and the time is the current local time as 14 digits with
     * no separators.
     */
    private void pushFirmwareNotification(String model, String version) {
        EntryBase entry = new PushFirmwareEntry();
        entry.setValue("type", "00");
        entry.setValue("title", model);
        entry.setValue("message", getString(R.string.notification_firmware_title));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = dateFormat.format(Calendar.getInstance().getTime());
        entry.setValue("dateTime", dateStr);
        entry.setValue("blackbox_model", model);
        entry.setValue("firmware_version", version);
        entry.setValue("is_new", "Y");

        // insert the firmware notification record
        db.requestDataBase(301, entry);
    }

    /**
     * Walks backwards from the last index down to MAX_RECORD - 1; with 50 rows only index 49 is
     * deleted, leaving 49 so the following insert brings the count back to 50, and with 53 rows
     * indices 52 down to 49 are deleted.
     */
    private void trimExcessRecords(ArrayList<HashMap<String, String>> dbDataList) {
        for (int i = dbDataList.size() - 1; i > MAX_RECORD - 2; i--) {
            // delete the record by its row id
            db.requestDataBase(600, dbDataList.get(i).get("_id"));
        }
    }

    /**
     * A null list or one shorter than MAX_RECORD leaves the table untouched.
     */
    private void trimRecordsIfFull() {
        ArrayList<HashMap<String, String>> dbDataList = db.requestDataBase(500, null);
        if (dbDataList == null || dbDataList.size() < MAX_RECORD) {
            return;
        }

        trimExcessRecords(dbDataList);
    }

    // Check if new firmware is available
    final void checkFirmwareUpgrade() {
        // The check runs only while the device is connected; otherwise it returns without storing
        // anything or prompting.
        Logger.d("FirmwareUpdate", "compareFirmwareVersion");

        AmbaConnection conn = AmbaConnection.getInstance();

        // 블랙박스가 연결되어 있는지 체크
        if (conn.getConnectionState().equals(Enums.AmbaConnectionState.Connected) ) {
            AmbaSetting setting = conn.getSetting().getCopy();
            Logger.d("FirmwareUpdate", "Connected");

            // A null setting ends the check before any lookup.
            if(setting == null)
                return;
            String blackboxModel = conn.getModelId().toString();
            DatabaseManager dbMgr = DatabaseManager.getSingleton(mActivity);
            // Stored versions for the connected model; sqlEscapeString quotes the model id so it
            // enters the filter as a string literal.
            ArrayList<HashMap<String, String>> dbDataList = (ArrayList) dbMgr.requestDataBase(501, "name == " + DatabaseUtils.sqlEscapeString(blackboxModel));

            if( dbDataList != null && !dbDataList.isEmpty() ){
                Logger.d("FirmwareUpdate", "DB size = " + dbDataList.size());
                // Each stored row is compared on its own, so several rows can each reach the
                // notification step and the upgrade prompt.
                for( int i = 0; i < dbDataList.size(); i++ ) {
                    String dbVersion = dbDataList.get(i).get("version");

                    boolean isMustUpdate = false;

                    String blackboxVersion = setting.get_version();
                    // Every 'v' is removed before comparing, e.g. v1.05 becomes 1.05; replace
                    // drops each occurrence, not only a leading one.
                    if(blackboxVersion.contains("v")) {
                        blackboxVersion = blackboxVersion.replace("v", "");
                    }

                    Logger.d("FirmwareUpdate", "dbversion = " + dbVersion + "\nConnectedVersion = " + blackboxVersion);
                    // The device version goes first and the stored version second; a true result
                    // marks this row as needing an upgrade.
                    isMustUpdate = Util.compareToFirmwareVersion(blackboxVersion, dbVersion);

                    if( isMustUpdate ){
                        Logger.d("FirmwareUpdate", "askUpgrade");
                        // Check duplicates
                        String firmwareVersion = dbVersion;
                        // The duplicate filter uses the same blackbox_model and firmware_version
                        // columns the notification insert writes, each escaped as a string
                        // literal.
                        ArrayList<HashMap<String, String>> dupList = db.requestDataBase(500, "blackbox_model == " + DatabaseUtils.sqlEscapeString(blackboxModel) + " AND " + "firmware_version == " + DatabaseUtils.sqlEscapeString(String.valueOf(firmwareVersion)));
                        if(dupList != null && !dupList.isEmpty()) {
                            /* Duplicate found, do nothing */
                        } else {
                            // Trimming runs before the insert so, as traced on trimExcessRecords,
                            // a full table of 50 goes to 49 and back to 50.
                            trimRecordsIfFull();
                            pushFirmwareNotification(conn.getModelId().toString(), dbDataList.get(i).get("version"));
                            // The ACTION_PUSH broadcast is sent only when a new record was
                            // inserted.
                            getActivity().sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_PUSH"));
                        }
                        // The upgrade prompt appears whether or not a duplicate record was found.
                        FirmwareManager.getInstance().askUpgrade(mActivity, false);
                    }
                }
            } else {
                Logger.d("FirmwareUpdate", "DB null");
            }
        }
    }

    /**
     * Shows a progress dialog that updateVersion dismisses once the callback has the remote
     * version.
     */
    private void fetchRecentVersion() {
        // The handler comes from mRecentView, so this needs the view built in onCreateView; the
        // progress dialog's cancel listener is this fragment's onCancel.
        final Handler h = mRecentView.getHandler();
        final FirmwareManager fmwMgr = FirmwareManager.getInstance();

        ProgressDialogUtility.showProgressDialog(getContext(), this);
        fmwMgr.requestRecentVersion(h, model, new RecentVersionCallback(this));
    }

    /**
     * Shows a cancellable progress dialog and only then starts the download, handing that dialog
     * to DownloadProgressCallback.
     */
    final void startDownload() {
        final Handler h = mRecentView.getHandler();
        final FirmwareManager fmwMgr = FirmwareManager.getInstance();

        final ProgressDialog d = new ProgressDialog(mActivity);
        d.setTitle(R.string.common_download);
        d.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        d.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        d.setProgressTextVisible(true);
        // The back key cancels the dialog, while touches outside it do not.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        // One CancelDownloadTask is shared by the back-key cancel listener and the button
        // listener, so both cancel paths run the same task.
        final CancelDownloadTask cancelDownloadTask = new CancelDownloadTask(this, fmwMgr);
        d.setOnCancelListener(new DownloadCancelListener(this, cancelDownloadTask));
        d.setListener(new DownloadDialogListener2(this, cancelDownloadTask));
        d.setMainText(R.string.firmware_downloading);
        d.setProgressType(ProgressDialog.ProgressType.PROGRESS);
        d.show();

        // The download uses the same view handler as the version request.
        fmwMgr.startDownload(h, mActivity, model, new DownloadProgressCallback(this, d));
    }

    /**
     * Reads getRemoteVersion for the current model, sets the label and button from it, and
     * dismisses the progress dialog opened by fetchRecentVersion.
     */
    final void updateVersion() {
        Logger.d(TAG, "updateVersion()");

        final FirmwareManager fmwMgr = FirmwareManager.getInstance();

        String txtRecentVersion;
        boolean isEnabled;

        String txtNewestVersion;
        String remoteVersion = fmwMgr.getRemoteVersion(model);
        // A null or empty remote version shows the no-version text and disables the download
        // button.
        if (TextUtils.isEmpty(remoteVersion)) {
            txtRecentVersion = mActivity.getString(R.string.str_firmware_version_no);
            isEnabled = false;
        } else {
            txtRecentVersion = String.format(getString(R.string.version), remoteVersion);
            isEnabled = true;
        }

        mDownloadButton.setEnabled(isEnabled);

        // Either the formatted version or the no-version text is inserted into the newest-version
        // message.
        txtNewestVersion = String.format(getResources().getString(R.string.msg_newest_version), txtRecentVersion);
        mRecentView.setText(txtNewestVersion);

        ProgressDialogUtility.dismissProgressDialog();
    }

    /**
     * Passed as the cancel listener in fetchRecentVersion; cancelling that dialog triggers nothing
     * further here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons are fetched before any view exists; onCreateView reads mAmbaConn.
        mAmbaConn = AmbaConnection.getInstance();
        db = DatabaseManager.getSingleton(getActivity());
    }

    @Override
    public void getFileSize(int fileSize) {
        String fileSizeText;
        if (fileSize == 0) {
            fileSizeText = "";
        } else if (fileSize >= 1024 && fileSize < 1024 * 1024 * 1024) {
            fileSizeText = String.valueOf(fileSize / 1024) + "KB";
        } else {
            fileSizeText = String.valueOf(fileSize) + "KB";
        }

        mActivity.runOnUiThread( new FirmwareDownloadPromptTask(this, fileSizeText) );
    }

    private View.OnClickListener downloadClickListener;
    private AdapterView.OnItemSelectedListener spinnerListener;
    private TextView mRecentView;

    /**
     * Both listeners are created once per instance here and attached in onCreateView.
     */
    public FirmwareDownloadFrag() {
        spinnerListener = new FirmwareSpinnerListener(this);

        downloadClickListener = new FirmwareDownloadClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.firmware_download, container, false);
        mRecentView = (TextView) v.findViewById(R.id.firmware_update_info_label);

        mModelSpinner = (Spinner) v.findViewById(R.id.spinner_product_name);

        final String[] modelList = getResources().getStringArray(R.array.firmware_models);

        // The same string array is passed as both arrays to the adapter.
        mModelAdapter = new FirmwareSpinnerAdapter(this, getActivity(), R.layout.spinner_item, modelList, modelList);
        mModelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mModelSpinner.setAdapter(mModelAdapter);

        // When already connected with blackbox
        if(mAmbaConn.getConnectionState() == Enums.AmbaConnectionState.Connected){
            // Every entry equal to the connected model id is selected, so with repeated names the
            // last match wins.
            String CarmodelId = mAmbaConn.getModelId().toString();
            for(int i=0; i<mModelAdapter.getCount(); i++){
                String product = mModelAdapter.getItem(i).toString();
                if(CarmodelId.equals(product)) {
                    // model name
                    mModelSpinner.setPrompt(product);
                    // select the connected model in the spinner
                    mModelSpinner.setSelection(i);
                    // model is assigned directly because the selection listener is attached only
                    // after this loop.
                    model = Enums.parseModel(product);
                }
            }
        }


        mModelSpinner.setOnItemSelectedListener(spinnerListener);

        mDownloadButton = (Button) v.findViewById(R.id.btn_download_firmware);
        mDownloadButton.setOnClickListener(downloadClickListener);

        final ViewGroup vg = (ViewGroup) v;
        // Applies the app typeface to every view in the inflated layout.
        Util.applyTypefaceRecursive(vg, RuntimeEnv.getInstance(mActivity).getTypeface());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar shows only the back button, with no badge, and uses the shared title
        // listener.
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK,
                TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mTitlebar.setTitle(R.string.firmware_download);
    }
}
