/*
 * Part of the dashcam stand-in (see Dashcam): the app's data socket on port 8787 for one Session. GET_FILE bytes are
 * written to it; PUT_FILE bytes are read from it into the expected upload, and bytes nobody expects are dropped.
 */
package standin.dashcam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

class DataLink {
    private static final int CHUNK = 64 * 1024;

    private final Session owner;
    private final Socket socket;
    private String path;
    private int size;
    private String md5;
    private ByteArrayOutputStream received;

    DataLink(Session owner, Socket socket) {
        this.owner = owner;
        this.socket = socket;
    }

    /** Collects the next size bytes as the upload of path; a null path drops any upload in progress. */
    synchronized void expect(String path, int size, String md5) {
        this.path = path;
        this.size = size;
        this.md5 = md5;
        received = path == null ? null : new ByteArrayOutputStream(size);
    }

    void run() throws IOException {
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[CHUNK];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                byte[] data = null;
                String donePath = null;
                String doneMd5 = null;
                synchronized (this) {
                    if (received != null) {
                        received.write(buffer, 0, Math.min(n, size - received.size()));
                        if (received.size() == size) {
                            data = received.toByteArray();
                            donePath = path;
                            doneMd5 = md5;
                            received = null;
                        }
                    }
                }
                if (data != null) {
                    owner.uploaded(donePath, data, doneMd5);
                }
            }
        } finally {
            close();
        }
    }

    /** Writes data in chunks until done or cancelled; a positive rate (bytes a second) paces the chunks. */
    boolean send(byte[] data, AtomicBoolean cancelled, int rate) {
        try {
            OutputStream out = socket.getOutputStream();
            for (int offset = 0; offset < data.length && !cancelled.get(); offset += CHUNK) {
                out.write(data, offset, Math.min(CHUNK, data.length - offset));
                if (rate > 0) {
                    out.flush();
                    Thread.sleep(CHUNK * 1000L / rate);
                }
            }
            out.flush();
            return true;
        } catch (IOException | InterruptedException e) {
            close();
            return false;
        }
    }

    void close() {
        Dashcam.close(socket);
    }
}
