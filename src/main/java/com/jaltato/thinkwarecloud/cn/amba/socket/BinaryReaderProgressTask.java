/*
 * Reports download progress from a BinarySocketReader to its listener, but only if the reader's
 * receiving flag is still set when the task runs.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class BinaryReaderProgressTask implements Runnable {
    final BinarySocketReader reader;
    final int current;
    final int total;

    BinaryReaderProgressTask(BinarySocketReader reader, int current, int total) {
        this.reader = reader;
        this.current = current;
        this.total = total;
    }

    public void run() {
        // The flag is read when the task runs, not when it was posted. Progress posted before
        // receiving ended is therefore logged and dropped.
        if (this.reader.receiving) {
            if (this.current == this.total) {
                Logger.v("BinarySocketReader", "sending last progress: " + this.total);
            }
            ((BinarySocketReader.BinarySocketReaderListener) this.reader.listener).onDownloadProgress(this.current, this.total);
            return;
        }
        Logger.w("BinarySocketReader", "ReceivesBytes is false on reportProgress/post(" + this.current + ")");
    }
}
