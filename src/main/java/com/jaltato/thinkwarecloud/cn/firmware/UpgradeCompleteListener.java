/*
 * Completion callback for an upgrade that starts from the confirm button. It mirrors the back-key
 * cleanup, but it dismisses the dialog that was passed in rather than one held by a key listener.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

import java.io.File;

class UpgradeCompleteListener implements AmbaResultListener {
    final FirmwareConfirmListener parent;
    final Dialog dialog;

    UpgradeCompleteListener(FirmwareConfirmListener confirmListener, Dialog dialog) {
        this.parent = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean z) {
        // The temp folder is kept while safe-drive mode is set.
        if (!this.parent.upgrader.safeDriveMode) {
            String path = this.parent.upgrader.firmwareFile.getPath();
            // The folder is found by stripping the file name from the path, so "/a/b/fw.bin"
            // becomes "/a/b/temp".
            parent.upgrader.deleteRecursively(new File(path.toString().substring(0, path.toString().indexOf(this.parent.upgrader.firmwareFile.getName())) + "temp"));
        }
        // The dialog is dismissed whatever the result flag is.
        this.dialog.dismiss();
    }
}
