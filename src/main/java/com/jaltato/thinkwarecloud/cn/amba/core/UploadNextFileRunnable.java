/*
 * Wraps the connection's uploadNextFile call in a Runnable, with a log line, so the next file's
 * upload can start after a delay instead of immediately.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class UploadNextFileRunnable implements Runnable {
        UploadNextFileRunnable(UploadProgressBlock block) {
            owner = block;
        }
        final UploadProgressBlock owner;

        @Override
        public void run() {
            Logger.d(AmbaConnection.logTag, "uploadNextFile delayed");
            owner.connection.uploadNextFile();
        }
    }
