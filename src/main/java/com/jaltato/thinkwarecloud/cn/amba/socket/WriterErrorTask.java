/*
 * Posted by SocketWriter.reportError, it gives the write failure to the writer's listener on the
 * handler's thread.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class WriterErrorTask implements Runnable {
    final SocketWriter writer;
    final Exception exception;

    WriterErrorTask(SocketWriter writer, Exception exception) {
        this.writer = writer;
        this.exception = exception;
    }

    public void run() {
        this.writer.listener.onErrorOccurred(this.exception);
    }
}
