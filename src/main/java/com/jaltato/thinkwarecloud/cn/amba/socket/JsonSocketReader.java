/*
 * Rebuilds JSON objects from the socket's byte stream and posts each parsed message to a handler.
 * Incoming bytes are joined to the leftover from earlier reads and cut after the last complete
 * top-level object. That part is decoded as UTF-8, split into single objects and parsed; the rest
 * waits in pending for the next read.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSocketReader extends SocketReader {
    private static final String TAG4 = "JsonSocketReader";
    /**
     * Tail bytes of an unfinished object, carried over between reads.
     */
    private byte[] pending = new byte[0];
    public JsonSocketReader(InputStream is,
                            JsonSocketReaderListener listener) {
        super(is, listener);
    }

    /**
     * The alive tick's answer is dropped here and never reaches the listener.
     */
    private void parseMessage(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            AmbaJsonMessage msg = new AmbaJsonMessage(jo);
            int msgId = msg.getId();
            if (msgId == AmbaConstant.AMBA_TW_ALIVE_TICK)
                return;
            Handler h = getHandler();
            h.post(new JsonReaderMessageTask(this, msg));
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON goes to onErrorOccurred, and parsing of this piece stops.
            onErrorOccurred(e);
        }
    }

    /**
     * Splits only on the exact "}{" sequence. A braces pair inside a string value breaks
     * parsing. For example, {"a":1}{"b":2} becomes two messages.
     */
    private void splitAndParse(String str) {    // 이어 붙은 JSON 객체를 분리하고 파싱
        // indexOf returns -1 when the sequence is absent, which makes delim 0, so the else branch
        // parses the whole string.
        int delim = str.indexOf("}{") + 1;
        if (delim > 0) {    // 만약 인덱스가 0보다 크면
            parseMessage(str.substring(0, delim));    // 서브스트링((시작,끝))
            splitAndParse(str.substring(delim));
        } else {
            parseMessage(str);
        }
    }

    @Override
    protected void onBytesRead(byte[] buf, int count) {
        try {
            byte[] data = new byte[pending.length + count];
            System.arraycopy(pending, 0, data, 0, pending.length);
            System.arraycopy(buf, 0, data, pending.length, count);
            // For data {"a":1}{"b", end is 7 and pending keeps {"b" until more bytes arrive. Cuts
            // fall only after a closing brace, so a multi-byte UTF-8 character is never split.
            int end = completeLength(data);
            pending = Arrays.copyOfRange(data, end, data.length);
            if (end > 0) {
                String str = new String(data, 0, end, "UTF-8");
                splitAndParse(str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the length up to the last top-level closing brace, or the whole array when no object
     * or string is left open. Quotes and backslash escapes are tracked so that braces inside
     * strings do not count, and a closing brace at depth 0 is ignored.
     */
    private static int completeLength(byte[] data) {
        int depth = 0, end = 0;
        boolean inString = false, escaped = false;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (inString) {
                if (escaped) escaped = false;
                else if (b == '\\') escaped = true;
                else if (b == '"') inString = false;
            } else if (b == '"') {
                inString = true;
            } else if (b == '{') {
                depth++;
            } else if (b == '}' && depth > 0 && --depth == 0) {
                end = i + 1;
            }
        }
        return (depth == 0 && !inString) ? data.length : end;
    }

    public interface JsonSocketReaderListener extends SocketReader.SocketReaderListener {
        void onAmbaMessage(AmbaJsonMessage msg);
    }
}
