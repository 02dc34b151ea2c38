/*
 * Declares the key names for drive-log values: one collection key, FIELD_DRIVELOGS, and eighteen
 * further keys. Every value read through the inherited getValue is a string, so numeric ones such
 * as lat, lng, speed or azimuth must be parsed by the caller.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class DriveLogEntry extends EntryBase {

    public static final String FIELD_DRIVELOGS = "drivelogs";
    public static final String FIELD_DRIVELOGS_UUID = "uuid";
    public static final String FIELD_DRIVELOGS_DEVICEMODE = "deviceMode";
    public static final String FIELD_DRIVELOGS_DRIVEMODE = "driveMode";
    public static final String FIELD_DRIVELOGS_BATT = "batt";
    public static final String FIELD_DRIVELOGS_DATETIME = "dateTime";
    /**
     * A missing lat reads back as the empty string, and Double.parseDouble("") throws
     * NumberFormatException, so check for empty before parsing.
     */
    public static final String FIELD_DRIVELOGS_LAT = "lat";
    public static final String FIELD_DRIVELOGS_LNG = "lng";
    public static final String FIELD_DRIVELOGS_AZIMUTH = "azimuth";
    public static final String FIELD_DRIVELOGS_SPEED = "speed";
    public static final String FIELD_DRIVELOGS_GPEAK = "gPeak";
    public static final String FIELD_DRIVELOGS_EVENTTYPE = "eventType";
    public static final String FIELD_DRIVELOGS_NS = "ns";
    public static final String FIELD_DRIVELOGS_EW = "ew";
    public static final String FIELD_DRIVELOGS_SUDDENSTOP = "suddenStop";
    public static final String FIELD_DRIVELOGS_OVERSPEED = "overSpeed";
    public static final String FIELD_DRIVELOGS_QUICKTURN = "quickTurn";
    public static final String FIELD_DRIVELOGS_SHOCKPOSITION = "shockPosition";
    public static final String FIELD_DRIVELOGS_NICKNAME = "nickname";

}
