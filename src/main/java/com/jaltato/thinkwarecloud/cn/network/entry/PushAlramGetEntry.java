package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares keys for blackboxCnt, a pushSetting key and two further keys, geofenceNotiYn and
 * emergencyNotiYn, all read as strings through EntryBase.
 */
public class PushAlramGetEntry extends EntryBase {

    public static final String FIELD_BLACKBOX_COUNT = "blackboxCnt";
    public static final String FIELD_PUSH_SETTING = "pushSetting";
    public static final String FIELD_SETTING_GEOFENCE_NOTI = "geofenceNotiYn";
    public static final String FIELD_SETTING_EMERGENCY_NOTI = "emergencyNotiYn";

}
