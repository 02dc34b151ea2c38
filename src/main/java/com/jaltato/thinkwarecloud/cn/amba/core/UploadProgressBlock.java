/*
 * Moves a multi-file upload forward each time the camera answers. It increments the shared
 * uploadContext index. If files remain, it schedules UploadNextFileRunnable after 500 ms;
 * otherwise it calls reportFileProgress.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class UploadProgressBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    UploadProgressBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        AmbaConnection.UploadContext ctx = this.connection.uploadContext;
        // With no upload context, the reply is logged as an error and ignored.
        if(ctx == null) {
            Logger.e(AmbaConnection.logTag, "uploadContext is null on uploadResponseBlock.onResponse()");
            return;
        }

        int nFiles = ctx.localPaths.size();
        // The index is incremented before the bounds test. With 3 paths, an index of 1 becomes 2
        // and another file is scheduled; an index of 2 becomes 3 and the progress report runs.
        ++ctx.index;
        if(ctx.index < nFiles) {
            // send next file
            Handler handler = new Handler();
            Runnable runnable = new UploadNextFileRunnable(this);
            handler.postDelayed(runnable, 500);
        } else {
            ctx.reportFileProgress();
        }

    }
}
