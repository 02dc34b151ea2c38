package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * ResponseBlock for handle delete file.
 */
class DeleteProgressBlock implements AmbaMessage.AmbaResponseBlock {
    /**
     * AmbaConnection instance
     */
    private final AmbaConnection connection;

    /**
     * Deleting file list index
     */
    private final int index;

    /**
     * Number of deleting file list
     */
    private final int total;

    /**
     * File reported to the listener when all deletions are done
     */
    private final AmbaFile file;

    /**
     * Constructor
     *
     * @param connection AmbaConnection instance
     * @param index      Deleting file list index
     * @param total      Number of deleting file list
     * @param file       File reported to the listener when all deletions are done
     */
    DeleteProgressBlock(AmbaConnection connection, int index, int total, AmbaFile file) {
        this.connection = connection;
        this.index = index;
        this.total = total;
        this.file = file;
    }

    /**
     * Response handler
     *
     * @param response AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage response) {
        // A response may arrive after the delete was cancelled or completed; with no context it is
        // ignored.
        AmbaConnection.DeleteContext deleteContext = connection.deleteContext;
        // Only the arrival of a response advances the run; its contents are not read.
        if (deleteContext == null) {
            Logger.e(AmbaConnection.logTag, "deleteContext is null on deleteNextFile.onResponse(). Ingoring.");
            return;
        }

        // The index is zero-based, so with total 3 the response for index 2 gives nextIndex 3 and
        // ends the run.
        int nextIndex = index + 1;
        // Using >= rather than == also ends the run if index is already at or past total.
        if (nextIndex >= total) {
            // The command state goes back to Ready before the listener is called, so the listener
            // may start a new command.
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;

            Logger.v(AmbaConnection.logTag, "File Delete Done. Reporting file delete done:" + total);
            AmbaFileListener listener = connection.deleteContext.listener;
            // The context is cleared before notifying; the listener is read first because it lives
            // on the context.
            connection.deleteContext = null;
            // Done and total are both passed as total, e.g. 3 of 3, to mark completion; this block
            // sends no per-file progress.
            listener.onFileProgress(file, total, total);
        } else {
            // The shared context index is advanced before the next delete is issued, which reads
            // it.
            deleteContext.index = nextIndex;

            // commandState is not reset on this branch, only after the last file.
            connection.deleteNextFile();
        }
    }
}
