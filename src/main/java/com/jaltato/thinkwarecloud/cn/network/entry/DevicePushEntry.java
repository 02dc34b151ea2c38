/*
 * Declares the same nine device key strings as DeviceGetEntry, as separate constants; the values
 * behind them are stored and read only through the inherited EntryBase map.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class DevicePushEntry extends EntryBase {

    public static final String FIELD_DEVICE = "device";
    public static final String FIELD_DEVICE_LANG = "lang";
    public static final String FIELD_DEVICE_DEVICE_ID = "deviceId";
    public static final String FIELD_DEVICE_OS = "os";
    public static final String FIELD_DEVICE_PUSH_REGID = "pushRegId";
    public static final String FIELD_DEVICE_NOTIFICATION_YN = "notificationYn";
    public static final String FIELD_DEVICE_GEOFENCE_YN = "geofenceYn";
    public static final String FIELD_DEVICE_CREATED = "created";
    public static final String FIELD_DEVICE_UPDATED = "updated";
}
