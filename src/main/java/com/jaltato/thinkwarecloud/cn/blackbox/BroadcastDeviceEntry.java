/*
 * Holds one discovered device as a string-to-string map keyed by the public key constants, so
 * callers read and write fields by name, and a missing key reads back as an empty string.
 */
package com.jaltato.thinkwarecloud.cn.blackbox;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.HashMap;

public class BroadcastDeviceEntry {

    public static String CURRENT_CONNECTED_STATE = "currentstate";

    public static String BLACKBOX_UUID = "uuid";
    public static String BLACKBOX_MODEL = "model";
    public static String BLACKBOX_NICKNAME = "nickname";
    public static String BLACKBOX_IP_ADDRESS = "ip";

    private static final String LOG_TAG = "BroadcastDeviceEntry";

    private HashMap<String, String> fields = new HashMap<>();

    private static final String[] EMPTY_KEYS = new String[0];

    public String[] getKeys() {
        // Passing a zero-length array lets toArray allocate one of the right size, so an entry
        // with no fields yields an empty array; HashMap gives no fixed key order.
        return fields.keySet().toArray(EMPTY_KEYS);
    }

    public String getValue(String key) {
        if (fields == null) {
            Logger.e(LOG_TAG, "fields is null, class : " + BroadcastDeviceEntry.class.toString() + ", key : " + key);
            return "";
        }
        String value = fields.get(key);
        // An absent key and a key stored with a null value both come back as an empty string, so
        // callers can call equals on the result without a null check.
        if (value == null) {
            return "";
        }

        return value;
    }

    protected void removeKey(String key) {
        if (fields == null) {
            Logger.e(LOG_TAG, "fields is null, class : " + BroadcastDeviceEntry.class.toString() + ", key : " + key);
            return;
        }
        fields.remove(key);
    }

    public void setValue(String key, String value) {
        if (fields == null) {
            Logger.e(LOG_TAG, "fields is null, class : " + BroadcastDeviceEntry.class.toString() + ", key : " + key);
            return;
        }
        Logger.i(LOG_TAG, key + " : " + value);


        fields.put(key, value);
    }
}
