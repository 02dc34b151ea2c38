/*
 * Names the keys for one blackbox's values as string constants; the key strings match those in
 * BlackboxListEntry, but each class declares its own copies, so editing one leaves the other
 * unchanged.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class BlackboxGetEntry extends EntryBase {

    public static final String FIELD_BLACKBOX = "blackbox";
    public static final String FIELD_BLACKBOX_UUID = "uuid";
    public static final String FIELD_BLACKBOX_MODEL = "model";
    public static final String FIELD_BLACKBOX_NICKNAME = "nickname";
    public static final String FIELD_BLACKBOX_COMMUNICATION_YN = "communicationYn";
    public static final String FIELD_BLACKBOX_GEOFNECE_YN = "geofenceYn";
    public static final String FIELD_BLACKBOX_CREATED = "created";
    public static final String FIELD_BLACKBOX_UPDATED = "updated";

}
