/*
 * Posted by SocketReader.onErrorOccurred, it delivers the read failure to the reader's listener on
 * the handler's thread.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class ReaderErrorTask implements Runnable {
    final SocketReader reader;
    final Exception exception;

    ReaderErrorTask(SocketReader reader, Exception exception) {
        this.reader = reader;
        this.exception = exception;
    }

    public void run() {
        this.reader.listener.onErrorOccurred(this.exception);
    }
}
