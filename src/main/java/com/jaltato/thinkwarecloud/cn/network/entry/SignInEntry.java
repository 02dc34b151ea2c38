package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares a tempPasswordLoginYn key and the blackbox keys; FIELD_BLACKBOXES and the seven other
 * key strings are identical to those BlackboxListEntry declares, so code written against either
 * class reads the same keys.
 */
public class SignInEntry extends EntryBase {

    public static final String FIELD_TEMP_PASSWORD_LOGIN_YN = "tempPasswordLoginYn";
    public static final String FIELD_BLACKBOXES = "blackboxes";
    public static final String FIELD_BLACKBOX_UUID = "uuid";
    public static final String FIELD_BLACKBOX_MODEL = "model";
    public static final String FIELD_BLACKBOX_NICKNAME = "nickname";
    public static final String FIELD_BLACKBOX_COMMUNICATION_YN = "communicationYn";
    public static final String FIELD_BLACKBOX_GEOFENCE_YN = "geofenceYn";
    public static final String FIELD_BLACKBOX_CREATED = "created";
    public static final String FIELD_BLACKBOX_UPDATED = "updated";
}
