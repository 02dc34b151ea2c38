package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSocketReader extends SocketReader {
    private static final String TAG4 = "JsonSocketReader";
    public JsonSocketReader(InputStream is,
                            JsonSocketReaderListener listener) {
        super(is, listener);
    }

    /**
     * Message id 0x803 is dropped here and never reaches the listener.
     */
    private void parseMessage(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            AmbaJsonMessage msg = new AmbaJsonMessage(jo);
            int msgId = msg.getId();
            if (msgId == 0x803)
                return;
            Handler h = getHandler();
            h.post(new JsonReaderMessageTask(this, msg));
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorOccurred(e);
        }
    }

    /**
     * Splits only on the exact "}{" sequence. A braces pair inside a string value, or a message
     * split across reads, breaks parsing. For example, {"a":1}{"b":2} becomes two messages.
     */
    private void splitAndParse(String str) {    // 이어 붙은 JSON 객체를 분리하고 파싱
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
            String str = new String(buf, 0, count, "UTF-8");
            splitAndParse(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public interface JsonSocketReaderListener extends SocketReader.SocketReaderListener {
        void onAmbaMessage(AmbaJsonMessage msg);
    }
}
