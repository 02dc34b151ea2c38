/*
 * Receives a binary file from the socket, writes it to local storage, and reports progress and
 * completion through a handler. Bytes that arrive before beginDownload names the file are buffered
 * in memory. They are flushed into the file once it is created, and later bytes go straight to the
 * file. Completion needs both the full byte count and the checksum from endDownload, and it is
 * reported by whichever of the two arrives last. Chunks are dropped until clear sets receiving to
 * true.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinarySocketReader extends SocketReader
{
    private static final String TAG2 = "BinarySocketReader";

    protected DownloadInfo downloadInfo;

    /**
     * Starts false, so every chunk is ignored until clear is called; cancelDownloadingFile sets it
     * back to false.
     */
    boolean receiving; // 바이트 수신 여부


    public BinarySocketReader(InputStream is,
                              BinarySocketReaderListener listener) {    // 스트림 받으면
        super(is, listener);
    }


    /**
     * Deletes any existing file of that name and creates an empty one, so appends start from zero
     * bytes. mkdirs returns false when the directory already exists, and that result is only
     * logged.
     */
    private void prepareDownloadFile(String filename) {
        String dir = AmbaFile.getLocalSaveDirectory();
        downloadInfo.filename = dir + filename;
        File d = new File(dir);

        final boolean made = d.mkdirs();
        File f = new File(downloadInfo.filename);
        boolean fMade = false;
        try {
            if (f.exists()) {
                boolean deleted = f.delete();
                Logger.v(TAG2, "deleted = " + deleted);
            }
            fMade = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.v(TAG2, d + " made = " + made + ". " + f + " created = " + fMade);
    }

    /**
     * Opens the file in append mode for each chunk and closes it again, so nothing stays open
     * between reads. A failure is posted as a BinaryReaderErrorTask instead of being thrown.
     */
    protected void appendBytesToFile(byte[] buf, int count) {
        try {
            FileOutputStream fos = new FileOutputStream(downloadInfo.filename, true);
            fos.write(buf, 0, count);
            fos.close();
        } catch (Exception e) {
            Handler handler = getHandler();
            handler.post(new BinaryReaderErrorTask(this, e));
        }
    }

    /**
     * Records the expected size on every call. With a null filename only that size is kept, and
     * bytes go on buffering in memory. If the file is already prepared, the call returns true at
     * once.
     */
    public boolean beginDownload(String filename, int total) {
        synchronized (this) {
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo();
            }
            downloadInfo.totalBytes = total;
            if (filename != null) {
                if (downloadInfo.filename == null) {
                    prepareDownloadFile(filename);
                    long availableMem = AmbaFile.getAvailableBytes(downloadInfo.filename);
                    // Needs five times the file size free: a 10,000,000-byte file requires
                    // 50,000,000 available bytes. Otherwise the method returns false and the
                    // buffered bytes are not flushed.
                    if (availableMem < (long) total * 5) {
                        Logger.e(TAG2, "We have " + availableMem + " bytes available. We need " + ((long) total * 5) + " bytes.");
                        return false;
                    }
                } else {
                    return true;
                }
                // Moves bytes received before the filename into the new file, so the file starts
                // with them, then drops the buffer.
                if (downloadInfo.baos != null) {
                    byte[] buf = downloadInfo.baos.toByteArray();
                    appendBytesToFile(buf, buf.length);
                    downloadInfo.baos = null;
                }
            }
            return true;
        }
    }

    /**
     * Deletes the partial file and stops accepting bytes; the counters in downloadInfo stay until
     * clear.
     */
    public void cancelDownloadingFile() {
        synchronized (this) {
            if (downloadInfo != null && downloadInfo.filename != null) {
                File file = new File(downloadInfo.filename);
                file.delete();
                downloadInfo.filename = null;
                receiving = false;
            } else {
                Logger.v(TAG2, "Doing nothing on cancelDownlaodFile()");
            }
        }
    }

    /**
     * Resets state for the next download and starts accepting bytes. Any bytes still buffered in
     * memory are discarded after their length is logged.
     */
    public void clear() {
        if (downloadInfo != null) {
            Logger.w(TAG2, "Has ByteArrayOutputStream = " + (downloadInfo.baos != null));
            ByteArrayOutputStream baos = downloadInfo.baos;
            if (baos != null) {
                byte[] b = baos.toByteArray();
                Logger.v(TAG2, "Waste Length = " + b.length);
            }
        }
        downloadInfo = null;
        receiving = true;
    }

    /**
     * downloadInfo must already exist, created by beginDownload or by a received chunk. If all
     * bytes are already in, completion is reported here. Otherwise onBytesRead reports it when the
     * last chunk lands, because the checksum is now set.
     */
    public void endDownload(String checksum, int size) {
        synchronized (this) {
            downloadInfo.checksum = checksum;
            // A total of 0 means beginDownload gave none, so size is used instead.
            if (downloadInfo.totalBytes == 0) {
                downloadInfo.totalBytes = size;
            }
            Logger.d(TAG2, "2. total=" + downloadInfo.totalBytes +
                    " down=" + downloadInfo.downloadedBytes + " checksum=" + downloadInfo.checksum);
            if (downloadInfo.downloadedBytes == size) {
                reportDownloadDone();
            }
        }
    }

    @Override
    protected void onBytesRead(byte[] buf, int count) {
        synchronized (this) {
            if (!receiving) {
                Logger.w(TAG2, "receivesBytes is false on onBytesRead(" + count + ")");
                return;
            }
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo();
            }
            if (downloadInfo.filename == null) {
                if (downloadInfo.baos == null) {
                    Logger.i(TAG2, "Creating a ByteArrayOutputStream() for " + count + " bytes");
                    downloadInfo.baos = new ByteArrayOutputStream();
                }
                ByteArrayOutputStream baos = downloadInfo.baos;
                baos.write(buf, 0, count);
            } else {
                appendBytesToFile(buf, count);
            }
            // With totalBytes 1000, chunks of 600 and then 400 post progress of 600/1000 and then
            // 1000/1000.
            downloadInfo.downloadedBytes += count;
            if (downloadInfo.downloadedBytes == downloadInfo.totalBytes) {
                Logger.v(TAG2, "Calling last reportProgress(): " + downloadInfo.totalBytes);
            }
            reportProgress(downloadInfo.downloadedBytes, downloadInfo.totalBytes);
            if (downloadInfo.downloadedBytes == downloadInfo.totalBytes) {
                Logger.d(TAG2, "1. total=" + downloadInfo.totalBytes +
                        " down=" + downloadInfo.downloadedBytes + " checksum=" + downloadInfo.checksum);
                // Without a checksum, completion waits for endDownload.
                if (downloadInfo.checksum != null) {
                    reportDownloadDone();
                }
            }
        }
    }

    protected void reportDownloadDone() {
        Handler handler = getHandler();
        handler.post(new BinaryReaderDoneTask(this));
    }

    protected void reportProgress(int current, int total) {
        Handler handler = getHandler();
        handler.post(new BinaryReaderProgressTask(this, current, total));
    }

    /**
     * baos holds bytes only while filename is null; downloadedBytes counts bytes sent to both the
     * buffer and the file.
     */
    protected class DownloadInfo {
        public ByteArrayOutputStream baos;
        public String checksum;
        public int downloadedBytes;
        public String filename;
        public int totalBytes;
    }

    public interface BinarySocketReaderListener extends SocketReader.SocketReaderListener {
        void onDownloadDone(byte[] data);

        void onDownloadProgress(int current, int size);
    }
}
