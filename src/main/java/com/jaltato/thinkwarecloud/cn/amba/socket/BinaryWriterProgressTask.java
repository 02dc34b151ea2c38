/*
 * Hands an upload's current and total counts, fixed when the task was built, to the
 * BinarySocketWriter's listener when the task runs.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class BinaryWriterProgressTask implements Runnable {
    final BinarySocketWriter writer;
    final int current;
    final int total;

    BinaryWriterProgressTask(BinarySocketWriter writer, int current, int total) {
        this.writer = writer;
        this.current = current;
        this.total = total;
    }

    public void run() {
        this.writer.getListener().onProgress(this.current, this.total);
    }
}
