/*
 * Completes one DownloadThread: results from a thread that is no longer current are ignored;
 * otherwise the file name and database record are saved as the model allows, then the next file
 * starts or NoError is reported.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class PostResultRunnable implements Runnable {
    final FirmwareManager manager;
    final FirmwareManager.DownloadThread task;

    PostResultRunnable(FirmwareManager manager, FirmwareManager.DownloadThread task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        if (this.manager.downloadThread != this.task) {
            Logger.e(FirmwareManager.LOG_TAG, "postResult(), Thread is not current one. Ignoring.");
        } else {
            // Remote skips saving the file name; Safe and Remote both skip setFirmwareDatabase.
            if (this.task.model != Enums.AmbaModel.Remote) {
                this.task.saveDownloadFilename();
            }

            if (this.task.model != Enums.AmbaModel.Safe && this.task.model != Enums.AmbaModel.Remote) {
                this.manager.setFirmwareDatabase();
            }

            FirmwareManager.DownloadContext downloadContext = this.manager.downloadContext;
            if (downloadContext != null) {
                // index counts finished files: for three files the third completion makes it 3,
                // equal to size, and NoError is reported; earlier completions start the next file.
                ++downloadContext.index;
                if (downloadContext.index == downloadContext.files.size()) {
                    this.manager.downloadThread = null;
                    this.task.listener.onResult(FirmwareManager.DownloadResult.NoError, "");
                    this.manager.downloadContext = null;
                } else {
                    this.manager.downloadNextFile2();
                }
            } else {
                // No context means a single-file download, which is complete here.
                this.manager.downloadThread = null;
                this.task.listener.onResult(FirmwareManager.DownloadResult.NoError, "");
            }

        }
    }
}
