package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares the geofence key names: FIELD_GEOFENCES plus nine further keys such as geofenceId, lat,
 * lng and radius. Since EntryBase stores only strings, radius and coordinates come back as text
 * and read as the empty string when absent.
 */
public class GeoFenceListEntry extends EntryBase {

    public static final String FIELD_GEOFENCES = "geofences";
    public static final String FIELD_GEOFENCES_ID = "geofenceId";
    public static final String FIELD_GEOFENCES_UUID = "uuid";
    public static final String FIELD_GEOFENCES_NAME = "name";
    public static final String FIELD_GEOFENCES_LAT = "lat";
    public static final String FIELD_GEOFENCES_LNG = "lng";
    public static final String FIELD_GEOFENCES_RADIUS = "radius";
    public static final String FIELD_GEOFENCES_GEOFENCEYN = "geofenceYn";
    public static final String FIELD_GEOFENCES_NOTIFICATIONTYPE = "notificationType";
    public static final String FIELD_GEOFENCES_CREATED = "created";
}
