/*
 * Part of the dashcam stand-in (see Dashcam): one app connection on the command port 7878. It splits the app's
 * undelimited JSON objects, checks the session token, answers each request with one compact JSON object per write,
 * and runs GET_FILE / PUT_FILE transfers over the connection's data socket (DataLink).
 */
package standin.dashcam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

class Session {
    private static final long LINK_WAIT_MS = 3000;

    private final Dashcam dashcam;
    private final Socket socket;
    private final OutputStream out;
    private DataLink link;
    private boolean closed;
    private int token;
    private volatile AtomicBoolean download;

    Session(Dashcam dashcam, Socket socket) throws IOException {
        this.dashcam = dashcam;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    void run() throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                for (int i = 0; i < n; i++) {
                    byte b = buffer[i];
                    if (depth == 0 && b != '{') {
                        continue;
                    }
                    object.write(b);
                    if (inString) {
                        if (escaped) {
                            escaped = false;
                        } else if (b == '\\') {
                            escaped = true;
                        } else if (b == '"') {
                            inString = false;
                        }
                    } else if (b == '"') {
                        inString = true;
                    } else if (b == '{') {
                        depth++;
                    } else if (b == '}' && --depth == 0) {
                        handle(new String(object.toByteArray(), StandardCharsets.UTF_8));
                        object.reset();
                    }
                }
            }
        } finally {
            close();
        }
    }

    private void handle(String text) {
        JSONObject request;
        try {
            request = new JSONObject(text);
        } catch (JSONException e) {
            write(Dashcam.reply(0, -9));
            return;
        }
        dashcam.record(request);
        int msgId = request.optInt("msg_id");
        String param = request.optString("param");
        if (msgId == 257) {
            token = dashcam.newToken();
            write(Dashcam.reply(msgId, 0, "param", token));
            return;
        }
        if (token == 0 || request.optInt("token", -1) != token) {
            write(Dashcam.reply(msgId, -4));
            return;
        }
        switch (msgId) {
            case 258:
                token = 0;
                break;
            case 261:
                dashcam.dataOwner = this;
                break;
            case 1285:
                getFile(param);
                return;
            case 1286:
                putFile(param, request.optInt("size", -1), request.isNull("md5sum") ? "" : request.optString("md5sum"));
                return;
            case 1287:
                cancel(param);
                write(Dashcam.reply(msgId, 0));
                return;
            default:
                break;
        }
        JSONObject reply;
        try {
            reply = dashcam.answer(msgId, param);
        } catch (RuntimeException e) {
            reply = Dashcam.reply(msgId, -25);
        }
        write(reply);
    }

    /** Reply with the size, the bytes on the data socket, then the get_file_complete notification. */
    private void getFile(String path) {
        byte[] data = dashcam.fileContent(path);
        DataLink target = data == null ? null : awaitLink();
        if (target == null) {
            write(Dashcam.reply(1285, data == null ? -26 : -2));
            return;
        }
        AtomicBoolean cancelled = new AtomicBoolean();
        download = cancelled;
        write(Dashcam.reply(1285, 0, "size", data.length));
        dashcam.spawn("dashcam-get", () -> {
            if (target.send(data, cancelled, dashcam.dataRate()) && !cancelled.get()) {
                write(Dashcam.json("msg_id", 7, "type", "get_file_complete",
                        "param", Dashcam.json("md5sum", Dashcam.md5(data), "bytes sent", data.length)));
            }
        });
    }

    /** The data socket is told what to expect before the reply, since the app sends the bytes as soon as it reads it. */
    private void putFile(String path, int size, String md5) {
        DataLink target = size < 0 ? null : awaitLink();
        if (target == null) {
            write(Dashcam.reply(1286, size < 0 ? -25 : -2));
            return;
        }
        target.expect(size == 0 ? null : path, size, md5);
        write(Dashcam.reply(1286, 0));
        if (size == 0) {
            uploaded(path, new byte[0], md5);
        }
    }

    /** 1287 names the file being downloaded, or "" to stop an upload. */
    private void cancel(String path) {
        if (path.isEmpty()) {
            DataLink current = currentLink();
            if (current != null) {
                current.expect(null, 0, "");
            }
        } else if (download != null) {
            download.set(true);
        }
    }

    void uploaded(String path, byte[] data, String md5) {
        String sum = Dashcam.md5(data);
        if (dashcam.uploadsRefused() || (!md5.isEmpty() && !md5.equalsIgnoreCase(sum))) {
            write(Dashcam.json("msg_id", 7, "type", "put_file_fail"));
            return;
        }
        dashcam.storeUpload(path, data);
        write(Dashcam.json("msg_id", 7, "type", "put_file_complete", "param", Dashcam.json("md5sum", sum)));
    }

    void attach(DataLink newLink) {
        DataLink old;
        synchronized (this) {
            if (closed) {
                newLink.close();
                return;
            }
            old = link;
            link = newLink;
            notifyAll();
        }
        if (old != null) {
            old.close();
        }
        dashcam.spawn("dashcam-link", newLink::run);
    }

    private synchronized DataLink currentLink() {
        return link;
    }

    private synchronized DataLink awaitLink() {
        long end = System.currentTimeMillis() + LINK_WAIT_MS;
        try {
            for (long left = LINK_WAIT_MS; link == null && !closed && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return link;
    }

    void write(JSONObject message) {
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            try {
                int chunk = dashcam.commandChunk() > 0 ? dashcam.commandChunk() : bytes.length;
                for (int offset = 0; offset < bytes.length; offset += chunk) {
                    if (offset > 0) {
                        Thread.sleep(20);
                    }
                    out.write(bytes, offset, Math.min(chunk, bytes.length - offset));
                    out.flush();
                }
            } catch (IOException e) {
                Dashcam.close(socket);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void close() {
        dashcam.sessions.remove(this);
        if (dashcam.dataOwner == this) {
            dashcam.dataOwner = null;
        }
        Dashcam.close(socket);
        DataLink current;
        synchronized (this) {
            closed = true;
            current = link;
            notifyAll();
        }
        if (current != null) {
            current.close();
        }
    }
}
