/*
 * Callback for the back-key path. When the camera replies, it deletes the temp folder next to the
 * firmware file, unless safe-drive mode is on, and then always dismisses the dialog held by the
 * parent listener.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

import java.io.File;

class CleanupTempListener implements AmbaResultListener{

    final BackKeyListener parent;

    CleanupTempListener(BackKeyListener backKeyListener) {
        this.parent = backKeyListener;
    }

    @Override
    public void onResult(boolean z) {
        if (!this.parent.upgrader.safeDriveMode) {
            String path = this.parent.upgrader.firmwareFile.getPath();
            // The path is cut at the first occurrence of the file name and "temp" is appended. For
            // example, "/sdcard/fw/update.bin" gives index 11, so the folder is "/sdcard/fw/temp".
            parent.upgrader.deleteRecursively(new File(path.toString().substring(0, path.toString().indexOf(this.parent.upgrader.firmwareFile.getName())) + "temp"));
        }
        this.parent.dialog.dismiss();
    }
}
