/*
 * Declares a list-level key, FIELD_BLACKBOXES, plus seven more key strings that SignInEntry also
 * declares word for word. Only constants are added here; storage and lookup come from EntryBase.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class BlackboxListEntry extends EntryBase {

    public static final String FIELD_BLACKBOXES = "blackboxes";
    public static final String FIELD_BLACKBOX_UUID = "uuid";
    public static final String FIELD_BLACKBOX_MODEL = "model";
    public static final String FIELD_BLACKBOX_NICKNAME = "nickname";
    public static final String FIELD_BLACKBOX_COMMUNICATION_YN = "communicationYn";
    public static final String FIELD_BLACKBOX_GEOFENCE_YN = "geofenceYn";
    public static final String FIELD_BLACKBOX_CREATED = "created";
    public static final String FIELD_BLACKBOX_UPDATED = "updated";

}
