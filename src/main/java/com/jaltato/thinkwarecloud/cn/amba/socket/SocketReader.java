/*
 * Reads a socket input stream on its own thread into a 66560-byte buffer and hands each chunk to
 * the onBytesRead hook, which subclasses override and the base class ignores. Reading stops at end
 * of stream or on the first exception. An exception is posted to the listener as a ReaderErrorTask
 * on the AmbaConnection handler.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.InputStream;

public class SocketReader extends Thread {
    private static final String TAG;
    protected final InputStream stream;
    private static final int BUFFER_SIZE = 66560;
    protected SocketReaderListener listener;
    private boolean running = true;

    public interface SocketReaderListener {
        void onErrorOccurred(Exception exception);
    }

    static {
        TAG = "SocketReader";
    }

    public SocketReader(InputStream inputStream, SocketReaderListener readerListener) {
        this.stream = inputStream;
        this.listener = readerListener;
    }

    public void close() {
        this.running = false;
    }

    protected Handler getHandler() {
        return AmbaConnection.getInstance().getHandler();
    }

    /**
     * The next read reuses the buffer, so an override must copy any of the first count bytes it
     * wants to keep.
     */
    protected void onBytesRead(byte[] bytes, int count) {
    }
    protected void onErrorOccurred(Exception exception) {
        getHandler().post(new ReaderErrorTask(this, exception));
    }
    public void run() {
        int readLength;
        byte[] buffer = new byte[BUFFER_SIZE];
        // close only clears this flag. A thread blocked in read leaves the loop only after read
        // returns or throws.
        this.running = true;
        while (this.running) {
            try {
                readLength = this.stream.read(buffer, 0, BUFFER_SIZE);
                if (readLength > 0) {
                    onBytesRead(buffer, readLength);
                } else {
                    // A result of -1 means end of stream. It stops the loop without telling the
                    // listener.
                    close();
                    Logger.v(TAG, "InputStream.read() returned " + readLength + " Is this possible?");
                }
            } catch (Exception e) {
                this.running = false;
                Logger.w(TAG, "Exiting on Error:" + e);
                onErrorOccurred(e);
            }
        }
    }
}
