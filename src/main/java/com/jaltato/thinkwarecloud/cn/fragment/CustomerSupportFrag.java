/*
 * Shows the customer support menu and runs the safe drive data download from it. setListItems
 * builds up to three rows, and onItemSelected either stacks a sub-fragment or, for safe data,
 * shows a spinner and asks FirmwareManager for the server safe version and the file size. The size
 * comes back through getFileSize, which hands a formatted string to a runnable on the UI thread.
 * startSafeDataDownload runs the download behind a progress dialog, and its
 * DownloadProgressListener reports the outcome to showDownloadResultDialog. The ambaConnection
 * field set in setListItems is read again after a successful download to decide whether to ask for
 * a device upgrade.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.firmware.IFileSizeListener;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.TigerConfigSubFragment;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

/**
 * Acts as the file size listener passed to FirmwareManager and as the cancel listener handed to
 * the shared progress spinner.
 */
public class CustomerSupportFrag extends PrefBaseFrag implements IFileSizeListener, DialogInterface.OnCancelListener {

    private final String tag = "CustomerSupportFrag";

    /**
     * Row ids given to the list items in setListItems and matched in onItemSelected; each must be
     * distinct.
     */
    private static final int ITEM_FIRMWARE_DOWNLOAD = 1;
    private static final int ITEM_SAFE_DATA_DOWNLOAD = 2;
    private static final int ITEM_MANUAL_DOWNLOAD = 3;

    /**
     * Set in setListItems and read by askUpgradeIfConnected, so it stays null until the list has
     * been built.
     */
    private AmbaConnection ambaConnection;

    private PrefListItem firmwareItem;
    private PrefListItem safeDataItem;

    @Override
    protected void onItemSelected(int id) {
        // Stays null for the safe data row and for unknown ids, so only the firmware and manual
        // rows push a fragment.
        TigerConfigSubFragment frag = null;
        switch (id) {
            case ITEM_FIRMWARE_DOWNLOAD:
                frag = new FirmwareDownloadFrag();
                break;
            case ITEM_SAFE_DATA_DOWNLOAD:
                // Without a network only a toast is shown, and the break leaves frag null, so
                // nothing is requested or stacked.
                if (!com.jaltato.thinkwarecloud.cn.util.Util.isNetworkConnected(getContext())) {
                    Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getResources().getString(R.string.firmeare_download_failed_general));
                    break;
                }
                // The spinner shown here is dismissed later by getFileSize and again by
                // showDataDownloadDialog.
                ProgressDialogUtility.showProgressDialog(getActivity(), this);
                FirmwareManager firm = FirmwareManager.getInstance();
                //Get server safe version
                firm.requestSafeVersion(new SafeVersionListener(this));
                // Passes this fragment so the size arrives through getFileSize.
                firm.requestFilleSize(this, true);
                break;
            case ITEM_MANUAL_DOWNLOAD:
                frag = new ManualDownloadFrag();
                break;
        }

        if (frag != null)
            mActivity.stackFragment(frag);

    }

    @Override
    protected void setListItems() {
        Resources resources = getActivity().getResources();

        firmwareItem = PrefListItem.newArrow(ITEM_FIRMWARE_DOWNLOAD, resources.getString(R.string.firmware_download));
        mListAdapter.add(firmwareItem);
        ambaConnection = AmbaConnection.getInstance();
        // The local id is compared as its decimal string, so this holds only when it renders
        // exactly as 45.
        boolean isS200 = "45".equals(String.valueOf(getSetting().get_local_id()));
        boolean isQ800Pro = TextUtils.equals("Q800PRO", ambaConnection.getModelId().toString());
        // The safe data item is hidden only when both the local id and the model match
        boolean isAMBA940SoC = isS200 && isQ800Pro;
        // The safe data row is added only while the device connection is Connected and the
        // combined check is false, so the list holds two or three rows.
        if (ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.Connected) && !isAMBA940SoC) {
            safeDataItem = PrefListItem.newArrow(ITEM_SAFE_DATA_DOWNLOAD, resources.getString(R.string.common_safedrive_data_download));
            mListAdapter.add(safeDataItem);
        }
        PrefListItem manualDownload = PrefListItem.newArrow(ITEM_MANUAL_DOWNLOAD, resources.getString(R.string.menu_manual_download));
        mListAdapter.add(manualDownload);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title bar is set up on every resume, so returning to this screen restores its title
        // and lone back button.
        mTitlebar.setTitle(R.string.menu_customer_support);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    private boolean canDownloadSafeData() {
        return false;
    }

    /**
     * NoError shows only a toast and leaves title null, so no dialog appears. Every other result
     * fills title, and msg for some, for a one-button dialog; for example, Network sets a title
     * but no sub text.
     */
    void showDownloadResultDialog(FirmwareManager.DownloadResult result) {
        String title = null;
        String msg = null;

        FirmwareManager firmwareManager = FirmwareManager.getInstance();
        RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());

        Resources resources = mActivity.getResources();

        switch (result) {
            case NoError:
                String noError = getResources().getString(R.string.msg_complete_download);
                Util.showToast(mActivity, noError);
                // askUpgradeIfConnected runs only when compareToVersion returns true for the
                // server safe version kept in RuntimeEnv, and it still checks the connection
                // itself.
                if (firmwareManager.compareToVersion(env.getServerSafeVersion())) {
                    askUpgradeIfConnected();
                }
                break;

            case FileAlreadyExists:
                title = resources.getString(R.string.firmeare_download_file_exists);
                msg = resources.getString(R.string.connection_with_the_device_is_required_in_order_to_upgrade_with_the_latest_firmware);
                break;

            case NoSpaceAvailable:
                title = resources.getString(R.string.firmeare_download_failed_nospace);
                msg = resources.getString(R.string.firmeare_download_failed_nospace_sub_msg);
                break;
            case Network:
                title = resources.getString(R.string.firmeare_download_failed_network);
                break;

            default:
                title = resources.getString(R.string.firmeare_download_failed_general);
                break;
        }

        if (title != null) {
            MessageDialog dialog = new MessageDialog(mActivity);
            // The heading is always the safe drive data title; the per-result text goes into the
            // main and sub lines.
            dialog.setTitle(R.string.common_safedrive_data_download);
            dialog.setMainText(title);
            dialog.setSubCenterText(msg);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
            // The listener receives the result, the manager and the env, so the confirm handling
            // can depend on which result was shown.
            dialog.setListener(new DownloadDialogListener(this, result, firmwareManager, env));
            dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
            dialog.show();
        }

    }

    /**
     * Fills the size into the confirm format string, so a size of "3072KB" replaces its
     * placeholder. Button 1 is labelled cancel and button 2 download, both handled by
     * SafeDataDownloadConfirmListener.
     */
    void showDataDownloadDialog(String fileSize) {
        Logger.v(tag, "showDataDownloadDialog()");
        String mainText = String.format(getResources().getString(R.string.confirm_safedrive_download_fmt), fileSize);
        String note = getResources().getString(R.string.note_firmware_download);
        String fullText = mainText + "\n\n" + note;
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setTitle(R.string.btn_confirm);
        dialog.setMainText(mainText);
        dialog.setSubCenterText(note);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.common_download);
        dialog.setListener(new SafeDataDownloadConfirmListener(this));
        dialog.show();
        // Closes the spinner from onItemSelected once the confirm dialog is up.
        ProgressDialogUtility.dismissProgressDialog();
    }

    /**
     * Opens a cancellable progress dialog and starts the safe data download. Back press and the
     * cancel button share one CancelDownloadRunnable, so both lead to the same cancel action,
     * while touches outside the dialog are ignored.
     */
    final void startSafeDataDownload() {
        FirmwareManager firmMgr = FirmwareManager.getInstance();
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setTitle(R.string.common_download);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setProgressTextVisible(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        CancelDownloadRunnable r = new CancelDownloadRunnable(this, firmMgr);
        dialog.setOnCancelListener(new ProgressCancelListener(this, r));
        dialog.setListener(new CustomerSupportDialogListener(this, r));
        dialog.setMainText(R.string.msg_safe_data_downloading);
        dialog.setProgressType(ProgressDialog.ProgressType.PROGRESS);
        dialog.show();

        //Start downloading safe drive data
        Handler handler = new Handler();
        // AmbaModel.Safe selects the safe drive data. Progress goes to the dialog, and the final
        // result goes back to showDownloadResultDialog.
        firmMgr.startDownload(handler, mActivity, Enums.AmbaModel.Safe, new DownloadProgressListener(this, dialog));
    }

    /**
     * Returns silently unless the device is Connected, so a download finished while disconnected
     * never triggers the upgrade prompt.
     */
    final void askUpgradeIfConnected() {
        if (ambaConnection.getConnectionState() != Enums.AmbaConnectionState.Connected) {
            return;
        }
        FirmwareManager firm = FirmwareManager.getInstance();
        firm.askUpgrade(mActivity, true);
    }

    /**
     * Single-button notice with the disconnect-required text; unlike the progress dialog, it
     * closes on an outside touch.
     */
    private void showDisconnectDialog() {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setTitle(R.string.btn_confirm);
        dialog.setMainText(R.string.dialog_download_need_blackbox_disconnect);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new CustomerSupportDialogListener2(this));
        dialog.show();
    }


    @Override
    public void getFileSize(int fileSize) {
        ProgressDialogUtility.dismissProgressDialog();

        if (fileSize == 0) {
            mActivity.runOnUiThread(new CustomerSupportFragRefresher(this));
        } else {
            String firmwareSize;
            if (fileSize >= 1024 && fileSize < 1024 * 1024 * 1024) {
                fileSize = fileSize / 1024;
                firmwareSize = String.valueOf(fileSize) + "KB";
            } else {
                firmwareSize = String.valueOf(fileSize) + "KB";
            }
            mActivity.runOnUiThread(new CustomerSupportRunnable(this, firmwareSize));
        }
    }

}
