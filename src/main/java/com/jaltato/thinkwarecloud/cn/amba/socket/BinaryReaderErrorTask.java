/*
 * Delivers an exception from a BinarySocketReader to that reader's listener when a handler runs
 * the task.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class BinaryReaderErrorTask implements Runnable {
    final BinarySocketReader reader;
    final Exception exception;

    BinaryReaderErrorTask(BinarySocketReader reader, Exception exception) {
        this.reader = reader;
        this.exception = exception;
    }

    public void run() {
        this.reader.listener.onErrorOccurred(this.exception);
    }
}
