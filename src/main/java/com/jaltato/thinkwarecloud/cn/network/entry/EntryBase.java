/*
 * Wraps a string-to-string HashMap that every entry subclass inherits; values go in through
 * setValue, come out of getValue as non-null strings, and getKeys lists the keys present.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.HashMap;

public class EntryBase {

    private static final String TAG = "EntryBase";

    /**
     * Passed to toArray so the result is sized to the key set; on an empty map the call returns
     * this same zero-length array.
     */
    private static final String[] EMPTY_KEYS = new String[0];

    private HashMap<String, String> fields;

    public EntryBase() {
        this.fields = new HashMap<String, String>();
    }


    public String[] getKeys() {
        return this.fields.keySet().toArray(EMPTY_KEYS);
    }


    /**
     * A missing key and a stored null both read back as the empty string, so callers cannot tell
     * the two apart.
     */
    public String getValue(String key) {
        HashMap<String, String> fields = this.fields;

        if (fields == null) {
            Logger.e(TAG, "fields is null, class : " + getClass().toString() + ", key : " + key);
            return "";
        }

        String value = fields.get(key);

        if (value == null) {
            return "";
        }

        return value;
    }

    protected void removeKey(String key) {
        HashMap<String, String> fields = this.fields;

        if (fields == null) {
            Logger.e(TAG, "fields is null, class : " + getClass().toString() + ", key : " + key);
            return;
        }

        fields.remove(key);
    }

    public void setValue(String key, String value) {
        HashMap<String, String> fields = this.fields;

        if (fields == null) {
            Logger.e(TAG, "fields is null, class : " + getClass().toString() + ", key : " + key);
            return;
        }

        // Values may hold keys or passwords, so only the key is logged
        Logger.i(TAG, key + " : ***");

        // A second put for the same key replaces the earlier value; a null value is stored and
        // later reads as empty.
        fields.put(key, value);
    }
}
