/*
 * Sends a local file over the socket in chunks of up to 64 KB, after any bytes the base writer has
 * queued, and reports progress and completion through a handler. appendFile opens the file and
 * resets the counters. Each readBytes call then yields one chunk, and reaching end of file posts a
 * BinaryWriterFinishTask. cancelUploading closes the file stream under the same lock that
 * appendFile uses.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BinarySocketWriter extends SocketWriter {
    private static final String TAG3 = BinarySocketWriter.class.getSimpleName();
    private static final int CHUNK_SIZE = 64 * 1024;    // 최대 64kb씩 읽는다.

    private BufferedInputStream  fileStream;
    int uploadedBytes;
    int totalBytes;

    // temporary
    byte buf[] = null;

    public BinarySocketWriter(OutputStream os,
                              SocketWriter.SocketWriterListener listener) {
        super(os, listener);
    }

    /**
     * The cast holds only if the constructor was given a BinarySocketWriterListener.
     */
    final BinarySocketWriterListener getListener() {
        return (BinarySocketWriterListener)listener;
    }

    // Just a toHexString
    private static String toHexString(byte[] bytes, int maxCount) {
        // Builds uppercase hex for at most maxCount bytes, starting a new line before each group
        // of ten: 25 bytes give lines of 10, 10 and 5.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bytes.length && i < maxCount; ++i) {
            if (i % 10 == 0) {
                buf.append("\n");
            }
            buf.append(String.format("%02X", bytes[i]));
        }
        return buf.toString();
    }

    private byte[] readFileChunk() {
        // Reads the field once into a local, so a concurrent cancel that sets fileStream to null
        // cannot change the stream used below.
        BufferedInputStream tmpStream = fileStream;
        if (tmpStream == null) return null;

        if (buf == null) {
            buf = new byte[CHUNK_SIZE];
        }
        // A full 64 KB read returns the shared buf itself, so the caller must finish writing it
        // before the next read refills it.
        byte[] chunk = buf;
        try {
            int count = tmpStream.read(chunk, 0, CHUNK_SIZE);
            // A count of -1 or 0 ends the upload: the finish task is posted, the stream is closed
            // and cleared, and null is returned.
            if (count <= 0) {
                // EOF?
                Logger.e(TAG3, "read() returned: " + count + ". EOF?");
                reportEOF();
                tmpStream.close();
                fileStream = null;
                return null;
            }
            // A short read, such as 1000 bytes in the last chunk, is copied into an exact
            // 1000-byte array so the written length matches.
            if (count != CHUNK_SIZE) {
                chunk = new byte[count];
                System.arraycopy(buf, 0, chunk, 0, count);
            }
            Logger.v(TAG3, "Read :" + chunk.length + " bytes");
        } catch (Exception e) {
            Logger.e(TAG3, "Error Reading from file: " + e);
            // On a read error the stream is dropped without closing, and the error is reported as
            // a writer error.
            fileStream = null;
            reportError(e);
            return null;
        }
        return chunk;
    }

    /**
     * size becomes the total for progress and is not compared with the file's length. Returns
     * false when the file cannot be opened.
     */
    public boolean appendFile(String filename, int size) {
        try {
            FileInputStream in = new FileInputStream(filename);
            BufferedInputStream bufIn = new BufferedInputStream(in);
            synchronized (lock) {
                fileStream = bufIn;
                this.totalBytes = size;
                uploadedBytes = 0;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancelUploading() {
        synchronized (lock) {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileStream = null;
            }
        }
    }

    @Override
    protected byte[] readBytes() {
        Logger.d("DEBUG==============", "BinarySocket readbyte");
        // Bytes queued in the base writer go first; the file is read only when none are pending.
        byte[] bytes = super.readBytes();
        if (bytes == null) {
            bytes = readFileChunk();
        }
        return bytes;
    }

    protected void reportEOF() {
        Handler handler = getHandler();
        handler.post(new BinaryWriterFinishTask(this));
    }

    @Override
    protected void writeBytes(byte[] bytes) throws IOException {
        super.writeBytes(bytes);
        // Counts every array written here, whether it is a file chunk or not.
        uploadedBytes += bytes.length;

        // Copies the values so the posted task reports the numbers as they were at this write.
        int tmp_uploadedBytes = uploadedBytes;
        int tmp_totalBytes = totalBytes;
        Logger.v(TAG3, "Wrote:" + bytes.length + " Uploaded:" + tmp_uploadedBytes + " Total:" + tmp_totalBytes +
                " Bytes:" + toHexString(bytes, 32));
        Handler handler = getHandler();
        handler.post(new BinaryWriterProgressTask(this,
                tmp_uploadedBytes,
                tmp_totalBytes));
    }

    public interface BinarySocketWriterListener extends SocketWriter.SocketWriterListener {
        void onProgress(int uploadedBytes, int totalBytes);
        void onUploadFinish();
    }
}
