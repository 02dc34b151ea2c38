/*
 * Constants shared by DatabaseHelper: the database file name, the schema version given to
 * SQLiteOpenHelper, table and column names, and the descriptor arrays from which
 * makeCreateTableQuery builds each table.
 */
package com.jaltato.thinkwarecloud.cn.database;

public class DatabaseValue {
    public static final String DATABASE_NAME = "dashcam_db.db";
    /**
     * When this exceeds the stored version, onUpgrade runs with the old value. Old version 1
     * creates missing tables and adds the record columns, and old version 2 only adds the record
     * columns.
     */
    public static final int DATABASE_VERSION = 2;
    // Table name
    public static final String TABLE_NOTIFICATION = "ta_notification";
    public static final String TABLE_FIRMWARE = "ta_firmware";

    // notification info
    public static final String COLUMN_NOTIFICATION_ID = "_id";
    public static final String COLUMN_NOTIFICATION_TYPE = "type";
    public static final String COLUMN_NOTIFICATION_TITLE = "title";
    public static final String COLUMN_NOTIFICATION_MESSAGE = "message";
    /**
     * Declared with type code TEXT rather than DATE, so it is created as a text column.
     */
    public static final String COLUMN_NOTIFICATION_DATE = "date";
    public static final String COLUMN_NOTIFICATION_BLACKBOX_UUID = "blackbox_uuid";
    public static final String COLUMN_NOTIFICATION_BLACKBOX_NICKNAME = "blackbox_nickname";
    public static final String COLUMN_NOTIFICATION_BLACKBOX_MODEL = "blackbox_model";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_ID = "geofence_id";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_NAME = "geofence_name";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_RADIUS = "geofence_radius";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_NOTIFICATIONTYPE = "geofence_notificationtype";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_STATE = "geofence_state";
    /**
     * Coordinates are stored as text, as are all notification columns except _id.
     */
    public static final String COLUMN_NOTIFICATION_GEOFENCE_LAT = "geofence_lat";
    public static final String COLUMN_NOTIFICATION_GEOFENCE_LNG = "geofence_lng";
    public static final String COLUMN_NOTIFICATION_ADDRESS = "address";
    public static final String COLUMN_NOTIFICATION_FIRMWARE_VERSION = "firmware_version";
    public static final String COLUMN_NOTIFICATION_IS_NEW = "is_new";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_DATE_TIME = "emergency_datetime";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_UUID = "emergency_uuid";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_DEVICE_MODE = "emergency_devicemode";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_ALERT = "emergency_alert";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_LAT = "emergency_lat";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_LNG = "emergency_lng";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_AZIMUTH = "emergency_azimuth";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_SPEED = "emergency_speed";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_GPEAK = "emergency_gpeak";
    public static final String COLUMN_NOTIFICATION_EMERGENCY_ECALL = "emergency_ecall";
    /**
     * Both record columns are in the create list for new databases, and onUpgrade adds them to
     * older tables that lack them.
     */
    public static final String COLUMN_NOTIFICATION_RECORD_FILENAME = "record_filename";
    public static final String COLUMN_NOTIFICATION_RECORD_PLAYURL = "record_playurl";

    /**
     * Marked "P", so the model name is the firmware table's primary key, and inserting a second
     * row with the same name fails the constraint.
     */
    public static final String COLUMN_FIRMWARE_MODEL_NAME = "name";
    public static final String COLUMN_FIRMWARE_VERSION = "version";

    /**
     * Each row is {column name, type code, key code}, and the rows appear in the created table in
     * this order. The key code "N" matches neither P nor PA, so those columns get no key clause.
     */
    public static final String[][] COLUMN_LIST_NOTIFICATION = {
            {
                COLUMN_NOTIFICATION_ID, "NUM", "PA"
            },
            {
                COLUMN_NOTIFICATION_TYPE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_TITLE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_MESSAGE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_DATE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_BLACKBOX_UUID, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_BLACKBOX_NICKNAME, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_BLACKBOX_MODEL, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_ID, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_NAME, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_RADIUS, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_NOTIFICATIONTYPE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_STATE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_LAT, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_GEOFENCE_LNG, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_ADDRESS, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_FIRMWARE_VERSION, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_IS_NEW, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_DATE_TIME, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_UUID, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_DEVICE_MODE, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_ALERT, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_LAT, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_LNG, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_AZIMUTH, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_SPEED, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_GPEAK, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_EMERGENCY_ECALL, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_RECORD_FILENAME, "TEXT", "N"
            },
            {
                COLUMN_NOTIFICATION_RECORD_PLAYURL, "TEXT", "N"
            },
    };

    /**
     * Produces "create table if not exists ta_firmware ( name text primary key, version text)".
     */
    public static final String[][] COLUMN_LIST_FIRMWARE = {
            {
                COLUMN_FIRMWARE_MODEL_NAME, "TEXT", "P"
            },
            {
                COLUMN_FIRMWARE_VERSION, "TEXT", "N"
            },
    };

}
