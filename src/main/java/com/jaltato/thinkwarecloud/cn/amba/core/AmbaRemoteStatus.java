/*
 * Holds the latest status snapshots parsed from JSON replies. updateStatus picks a nested class by
 * the status name and replaces the matching field with a new object built from the message's
 * parameters. Each nested class reads its keys once in its constructor into final fields, mapping
 * some text values to booleans or enums with defaults for values it does not recognize. Fields are
 * replaced, never merged, so each snapshot reflects a single reply.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmbaRemoteStatus {

    private static final String TAG = "AmbaRemoteStatus";
    /**
     * These fields start null; updateStatus swaps in a fresh object for each reply it handles.
     */
    Device device;
    Space space;
    System system;
    WifiInfo wifiInfo;
    Gps gps;
    PhoneId phoneId;
    LiveView liveView;

    /**
     * Names are matched exactly, and get_pid fills phoneId. An unknown name only logs an error and
     * leaves every field as it was.
     */
    void updateStatus(String paramName, AmbaJsonMessage json) {
        if ("device".equals(paramName)) {
            device = new Device(json);
        } else if ("space".equals(paramName)) {
            space = new Space(json);
        } else if ("system".equals(paramName)) {
            // System here is the nested class below, which shadows java.lang.System everywhere
            // inside this class.
            system = new System(json);
        } else if ("wifi_info".equals(paramName)) {
            wifiInfo = new WifiInfo(json);
        } else if ("gps".equals(paramName)) {
            gps = new Gps(json);
        } else if ("get_pid".equals(paramName)) {
            phoneId = new PhoneId(json);
        } else {
            Logger.e(TAG, "Is this a bug?? No type: " + paramName);
        }
    }

    public static class Device {

        public Device(AmbaJsonMessage json) {
            this.liveViewUrl = json.getStringParam("liveview_url");
            this.micomVersion = json.getIntParam("micom_ver");
            this.channelCount = json.getIntParam("channel_num");

            // A one-channel device always counts as front. Otherwise front is true only when
            // preview_ch is exactly preview_front.
            if (channelCount == 1) {
                this.front = true;
            } else {
                String param = json.getStringParam("preview_ch");
                this.front = "preview_front".equals(param);
            }
        }
        public final int micomVersion;
        public final int channelCount;
        public final String liveViewUrl;
        public final boolean front;
    }

    public static class WifiInfo {

        public WifiInfo(AmbaJsonMessage json) {
            this.ssid = json.getStringParam("ssid");
            this.password = json.getStringParam("password");
        }
        public final String ssid;
        public final String password;
    }

    public static class PhoneId {

        public PhoneId(AmbaJsonMessage json) {
            this.index = json.getStringParam("index");
            this.ssid = json.getStringParam("ssid");
            this.password = json.getStringParam("password");
            this.phone_id = json.getStringParam("phone_id");
        }

        public final String index;
        public final String ssid;
        public final String password;
        public final String phone_id;

    }

    public static class LiveView {

        public LiveView(AmbaJsonMessage json) {
            // Only the exact text on sets the mic flag; any other value reads as off.
            this.micEnabled = "on".equals(json.getStringParam("mic"));
            this.rec = json.getStringParam("rec_status");
            this.gps = json.getStringParam("gps");
            this.speed = json.getStringParam("speed");
            this.voltage = json.getStringParam("voltage");
            this.time = json.getStringParam("date_time");
        }

        public final boolean micEnabled;
        public final String rec;
        public final String gps;
        public final String speed;
        public final String voltage;
        public final String time;
    }

    public static class Gps {

        public static enum Connection {
            Connecting, Connected, Disconnected
        }

        public static enum Sensitivity {
            Strong, Medium, Weak
        }

        public Gps(AmbaJsonMessage json) {
            {
                String param = json.getStringParam("conn");
                // Only failed maps to Disconnected; any unrecognized conn value is treated as
                // Connecting, the same as connecting.
                if ("connected".equals(param)) {
                    this.connection = Connection.Connected;
                } else if ("connecting".equals(param)) {
                    this.connection = Connection.Connecting;
                } else if ("failed".equals(param)) {
                    this.connection = Connection.Disconnected;
                } else {
                    this.connection = Connection.Connecting;
                }
            }

            // time, speed, altitude and hdop are kept as raw strings, with no numeric parsing
            // here.
            this.time = json.getStringParam("time");
            this.speed = json.getStringParam("speed");
            this.altitude = json.getStringParam("altitude");
            this.hdop = json.getStringParam("hdop");

            {
                // Any sens value other than strong or weak becomes Medium.
                String param = json.getStringParam("sens");
                if ("strong".equals(param)) {
                    this.sensitivity = Sensitivity.Strong;
                } else if ("weak".equals(param)) {
                    this.sensitivity = Sensitivity.Weak;
                } else {
                    this.sensitivity = Sensitivity.Medium;
                }
            }
        }
        public final Connection connection;
        public final String time;
        public final String speed;
        public final String altitude;
        public final String hdop;
        public final Sensitivity sensitivity;
    }

    public static class System {

        public System(AmbaJsonMessage json) {
            // power is read from the key named normal.
            this.power = json.getStringParam("normal");
            this.recStatus = json.getStringParam("rec_status");
            // sdcardInserted and rtspOn are true only for the exact strings inserted and on.
            this.sdcardInserted = "inserted".equals(json.getStringParam("sdcard"));
            this.rtspOn = "on".equals(json.getStringParam("rtsp"));

            // 언어 setting값 얻기
            this.param_lang = json.getStringParam("lang");

            String[] langs = null;
            // The same lang key is read again, this time as a JSON array of language codes. If it
            // is absent or not an array, the org.json exception is caught and langs stays null.
            JSONObject jsonParms = json.getJsonParam();
            try {
                JSONArray array = jsonParms.getJSONArray("lang");
                langs = new String[array.length()];
                for (int i = 0; i < langs.length; i++) {
                    langs[i] = array.getString(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failure partway through the loop keeps the partly filled array, with null in the
            // unread slots. Only a failure before allocation reaches this fallback, so languages
            // is never null.
            if (langs == null) {
                langs = new String[]{"en", "fr", "", "", "es"};
            }

            this.languages = langs;
            Logger.v(TAG, "Langs: [" + languages.length + "] " + languages);
        }

        public final String power;
        public final String recStatus;
        public final boolean sdcardInserted;
        public final boolean rtspOn;
        public final String param_lang;
        public final String[] languages;
    }

    public static class Space {

        public Space(AmbaJsonMessage json) {
            // Stored exactly as the free and total integers in the reply, with no unit conversion.
            this.freeKb = json.getIntParam("free");
            this.totalKb = json.getIntParam("total");
        }

        public final int freeKb;
        public final int totalKb;
    }
}
