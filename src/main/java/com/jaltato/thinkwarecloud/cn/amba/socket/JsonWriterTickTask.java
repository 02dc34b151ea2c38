/*
 * Signals a JsonSocketWriter's listener that a tick occurred, from the thread that runs the task.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

class JsonWriterTickTask implements Runnable {
    final JsonSocketWriter writer;

    JsonWriterTickTask(JsonSocketWriter writer) {
        this.writer = writer;
    }

    public void run() {
        this.writer.getListener().onTick();
    }
}
