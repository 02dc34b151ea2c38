/*
 * Passes one AmbaJsonMessage from a JsonSocketReader to that reader's listener. It casts the
 * listener field to JsonSocketReaderListener, so the field must hold that type.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;

class JsonReaderMessageTask implements Runnable {
    final JsonSocketReader reader;
    final AmbaJsonMessage message;

    JsonReaderMessageTask(JsonSocketReader reader, AmbaJsonMessage message) {
        this.reader = reader;
        this.message = message;
    }

    public void run() {
        ((JsonSocketReader.JsonSocketReaderListener) this.reader.listener).onAmbaMessage(this.message);
    }
}
