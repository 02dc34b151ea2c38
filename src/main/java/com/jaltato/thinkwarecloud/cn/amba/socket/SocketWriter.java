/*
 * Sends queued byte messages to an output stream from its own thread. appendMessage adds a message
 * and wakes the thread through lock, and the thread writes messages in order. After a 5000 ms wait
 * with nothing queued, it asks getTickMessageBytes for a message a subclass may supply. close
 * stops the loop, and an IOException or interruption ends the thread after posting a
 * WriterErrorTask to the AmbaConnection handler.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SocketWriter extends Thread {
    private static final String TAG;
    private static final int WAIT_TIMEOUT_MS = 5000;
    /**
     * This is a first-in, first-out queue. appendMessage and run touch it only while holding lock.
     */
    protected ArrayList<byte[]> messages = new ArrayList<>();
    protected Object lock = new Object();
    protected final OutputStream stream;
    protected final SocketWriterListener listener;
    private boolean running;

    public interface SocketWriterListener {
        void onErrorOccurred(Exception exception);
    }

    static {
        TAG = "SocketWriter";
    }

    public SocketWriter(OutputStream outputStream, SocketWriterListener socketWriterListener) {
        this.stream = outputStream;
        this.listener = socketWriterListener;
    }

    public void appendMessage(byte[] message) {
        synchronized (this.lock) {
            this.messages.add(message);
            // notify wakes the writer thread if it is waiting in run.
            this.lock.notify();
        }
    }

    /**
     * Clears running and wakes a waiting writer so it sees the flag; a write already under way
     * still completes.
     */
    public void close() {
        this.running = false;
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    protected Handler getHandler() {
        return AmbaConnection.getInstance().getHandler();
    }

    /**
     * The base version returns null, so no tick is sent unless a subclass overrides this.
     */
    protected byte[] getTickMessageBytes() {
        return null;
    }

    /**
     * Removes and returns the oldest message, or null if there is none. It does not lock, so
     * callers must hold lock, as run does.
     */
    protected byte[] readBytes() {
        if (this.messages.size() == 0) {
            return null;
        }
        return this.messages.remove(0);
    }

    protected void reportError(Exception exception) {
        getHandler().post(new WriterErrorTask(this, exception));
    }

    protected void reportTick() {
        Logger.e(TAG, "reportTick should not be called. This should be overridden");
    }

    public void run() {
        try {
            this.running = true;
            while (this.running) {
                byte[] messageBytes = null;
                synchronized (this.lock) {
                    if (this.running) {
                        messageBytes = readBytes();
                        if (messageBytes == null) {
                            Logger.v(TAG, "---- >> Wait begins >>");
                            // The wait ends on appendMessage, on close or after 5000 ms. A message
                            // queued meanwhile is taken here, and it is still written even if
                            // close caused the wake-up.
                            this.lock.wait(5000);
                            Logger.v(TAG, "---- << Wait ends   <<");
                            if (this.messages.size() > 0) {
                                messageBytes =  this.messages.remove(0);
                            }
                        }
                    } else {
                        break;
                    }
                }
                // If nothing is queued after the wait, a subclass tick message is sent when there
                // is one, and reportTick runs before the write.
                if (messageBytes == null) {
                    messageBytes = getTickMessageBytes();
                    if (messageBytes != null) {
                        reportTick();
                    }
                }
                if (messageBytes != null) {
                    writeBytes(messageBytes);
                }
            }
        } catch (InterruptedException IE) {
            IE.printStackTrace();
            reportError(IE);
        } catch (IOException IOE) {
            IOE.printStackTrace();
            reportError(IOE);
        }
        Logger.i(TAG, "SocketWriter thread is exiting");
    }

    /**
     * Writes the whole array in one call. An IOException propagates to run and stops the writer.
     */
    protected void writeBytes(byte[] message) throws IOException {
        Logger.v(TAG, "<< Writing " + message.length + " bytes.");
        this.stream.write(message);
    }
}
