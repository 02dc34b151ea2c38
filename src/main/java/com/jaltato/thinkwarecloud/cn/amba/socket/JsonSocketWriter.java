/*
 * Writes JSON message bytes straight to the socket stream. When the base writer asks, it supplies
 * the alive tick, at most once every 4000 ms.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.IOException;
import java.io.OutputStream;

public class JsonSocketWriter extends SocketWriter {
    private static final String TAG5 = "JsonSocketWriter";
    private static final long TICK_INTERVAL_MS = 4000L;
    private long lastWriteTime;

    public JsonSocketWriter(OutputStream os,
                            SocketWriter.SocketWriterListener listener) {
        super(os, listener);
    }

    final JsonSocketWriterListener getListener() {
        return (JsonSocketWriterListener) listener;
    }

    /**
     * Pushes the next tick back by a full interval, counted from now.
     */
    public void extendTimeout() {
        lastWriteTime = System.currentTimeMillis();
    }

    /**
     * lastWriteTime starts at 0, so the first call always returns a tick. After extendTimeout at
     * 10,000 ms, a call at 13,000 ms returns null, and one at 14,000 ms returns the tick and
     * restarts the interval.
     */
    @Override
    protected byte[] getTickMessageBytes() {
        long now = System.currentTimeMillis();
        long diff = now - lastWriteTime;
        if (diff < TICK_INTERVAL_MS) {
            Logger.v(TAG5, "getTickMessageBytes(), Elapsed time = " + diff);
            return null;
        }
        lastWriteTime = now;

        byte buf[] = AmbaMessage.getTickMessageBytes();
        try {
            Logger.v(TAG5, "tick="+new String(buf, "utf-8") + " time=" + now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    @Override
    protected void reportTick() {
        Handler handler = getHandler();
        handler.post(new JsonWriterTickTask(this));
    }

    @Override
    protected void writeBytes(byte[] bytes) throws IOException {
        Logger.v(TAG5, "<< Writing " + bytes.length + " bytes.");
        // Does not update lastWriteTime, so the interval is timed only from the last tick or
        // extendTimeout.
        stream.write(bytes);
        Logger.v(TAG5, ">> Written " + bytes.length + " bytes.");
    }

    public interface JsonSocketWriterListener extends SocketWriter.SocketWriterListener {
        void onTick();
    }
}
