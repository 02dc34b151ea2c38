/*
 * Tells a BinarySocketWriter's listener that an upload has finished, on whichever thread runs the
 * task.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class BinaryWriterFinishTask implements Runnable {
    final BinarySocketWriter writer;

    BinaryWriterFinishTask(BinarySocketWriter writer) {
        this.writer = writer;
    }

    public void run() {
        this.writer.getListener().onUploadFinish();
    }
}
