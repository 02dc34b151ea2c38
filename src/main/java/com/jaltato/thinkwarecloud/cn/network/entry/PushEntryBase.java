package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Gathers the common push keys and four two-digit type codes for its subclasses to inherit; it
 * stores nothing beyond the EntryBase map.
 */
public class PushEntryBase extends EntryBase {

    public static final String FIELD_ID = "_id";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATE = "dateTime";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_IS_NEW = "is_new";
    public static final String FIELD_BLACKBOX_MODEL = "blackbox_model";
    public static final String FIELD_BLACKBOX_NICKNAME = "blackbox_nickname";
    public static final String FIELD_EMERGENCY = "emergency";

    /**
     * The codes are strings, so they are compared with equals: a value of "02" matches
     * TYPE_EMERGENCY, while "2" matches none of the four.
     */
    public static final String TYPE_FIRMWARE = "00";
    public static final String TYPE_GEOFENCE = "01";
    public static final String TYPE_EMERGENCY = "02";
    public static final String TYPE_SHOCK_VIDEO = "03";
}
