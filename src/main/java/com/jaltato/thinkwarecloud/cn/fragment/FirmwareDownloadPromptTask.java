/*
 * Builds and shows a dialog asking whether to download the given remote firmware version, with the
 * owning fragment and the version passed in through the constructor. The task checks twice that
 * the fragment is still attached: once on entry and again after the strings are read. If it is not
 * attached, the task returns without showing anything. The dialog's second button is wired to a
 * listener that holds this task and calls the fragment's startDownload. The shared progress dialog
 * is dismissed only after the prompt has been shown.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class FirmwareDownloadPromptTask implements Runnable {

    final FirmwareDownloadFrag frag;
    final String version;

    FirmwareDownloadPromptTask(final FirmwareDownloadFrag fragment, final String remoteVer) {
        frag = fragment;
        version = remoteVer;
    }

    @Override
    public void run() {
        if (!frag.isAdded()) {
            return;
        }

        FirmwareManager.getInstance().getRemoteVersion(frag.model);
        Resources res = frag.mActivity.getResources();
        String main = String.format(res.getString(R.string.confirm_firmware_download_fmt), version);
        String sub = res.getString(R.string.note_firmware_download);
        String fullmsg = main + "\n\n" + sub;

        if (!frag.isAdded()) {
            Logger.v(FirmwareDownloadFrag.TAG, "Fragment is not Added");
            return;
        }

        MessageDialog dlg = new MessageDialog(frag.mActivity);
        dlg.setTitle(R.string.btn_confirm);
        dlg.setMainText(main);
        dlg.setSubCenterText(sub);
        dlg.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dlg.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.common_download);
        dlg.setListener(new FirmwareDownloadDialogListener(this));
        dlg.show();
        ProgressDialogUtility.dismissProgressDialog();
    }

}
