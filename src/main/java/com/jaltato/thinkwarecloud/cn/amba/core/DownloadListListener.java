/*
 * Receives the file list that FetchListBlock starts downloading. The start and progress callbacks
 * only log. The end callback parses the bytes into AmbaFile entries and hands them to the block
 * held by the FileListResponseBlock owner.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

class DownloadListListener implements AmbaConnection.InteranlDownloadListener {
    final FetchListBlock owner;
    DownloadListListener(FetchListBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        Logger.v(AmbaConnection.logTag, "Download list start");
    }

    @Override
    public void onBytesProgress(int bytesReceived, int bytesTotal) {
        Logger.v(AmbaConnection.logTag, "Download list progress(" + bytesReceived + "/" + bytesTotal + ")");
    }

    @Override
    public void onEnd(byte[] byBuffer) {
        // The shared command state is reset to Ready before parsing, so it is already Ready when
        // onFileResult runs.
        this.owner.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        Logger.v(AmbaConnection.logTag, "Download list end");
        ArrayList<AmbaFile> aFile = AmbaFile.parseList(byBuffer);
        // On this path the result code passed is always 0.
        this.owner.owner.block.onFileResult(0, aFile);
    }
}
