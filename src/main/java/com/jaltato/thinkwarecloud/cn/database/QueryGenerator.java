/*
 * Turns a DbRequest into SQL statement strings for the ta_notification and ta_firmware tables and
 * collects them in one list without running any of them. createQuery reads request.requestType to
 * pick an operation and request.requestData's runtime type to pick columns and values. It then
 * calls the public builders, each of which appends one statement to the shared queries list.
 * Callers can also call those builders, checkTable or byPassQuery directly, and statements pile up
 * in call order. getRequestQuery hands back that same list. Values written by INSERT and UPDATE go
 * in double quotes, while values in WHERE clauses go through quote, which uses single quotes.
 */
package com.jaltato.thinkwarecloud.cn.database;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxUUIDEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.EntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.FirmwareEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEmergencyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushFirmwareEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushGeoFenceEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushShockVideoEntry;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

/**
 * One instance collects statements for as long as it lives; nothing here ever clears the list, so
 * calling createQuery twice queues the statements twice.
 */
public class QueryGenerator {

    /**
     * Statements in the order they were appended; getRequestQuery returns this very list, so later
     * appends show up in a list a caller already holds.
     */
    private ArrayList<String> queries;
    /**
     * Read only by createQuery; the public builders work without it, but createQuery dereferences
     * it at once.
     */
    private DbRequest request;

    /**
     * Replacement for each double quote in values, needed because insertRecord and updateRecord
     * wrap values in double quotes. For example, say "hi" is stored as say &quothi&quot.
     */
    public final String SPECIAL_CHARACTER_QUOT = "&quot";

    public QueryGenerator(DbRequest request) {
        this.request = request;
        queries = new ArrayList<String>();
    }

    // Builds a CREATE TABLE statement from rows of {name, type, key}; the result is not queued.
    private String createTable(String tableName, String[][] param) {
        // Example: rows {{"_id","NUM","P"},{"name","TEXT","N"}} for table t build "create table t
        // ( _id integer primary key, name text," and the trailing comma is then cut to give
        // "create table t ( _id integer primary key, name text)".
        String query = "create table " + tableName + " (";
        for (int i = 0; i < param.length; i++) {
            String columnName = param[i][0];
            String columnType = param[i][1];
            String columnKey = param[i][2];

            query = query + " " + columnName;

            // A type string outside these four adds no type word, so the column is declared
            // without one.
            if (columnType.equals("TEXT")) {
                query = query + " text";
            } else if (columnType.equals("NUM")) {
                query = query + " integer";
            } else if (columnType.equals("DATE")) {
                query = query + " date";
            } else if (columnType.equals("VARCHAR")) {
                query = query + " varchar";
            }

            // Any key other than "P" or "PA" just ends the column with a comma.
            if (columnKey.equals("P")) {
                query = query + " primary key,";
            } else if (columnKey.equals("PA")) {
                query = query + "primary key autoincrement,";
            } else {
                query = query + ",";
            }
        }
        // Drops the last character, which is the comma after the final column; with an empty param
        // array the opening parenthesis is dropped instead.
        return query.substring(0, query.length() - 1) + ")";
    }

    /**
     * Appends the given SQL exactly as passed, in order with any statements the other builders
     * queue.
     */
    public void byPassQuery(String selectQuery) {
        queries.add(selectQuery);
    }

    /**
     * String.valueOf turns a null into the text "null", so null is quoted as 'null' and not sent
     * as SQL NULL; sqlEscapeString wraps the value in single quotes and doubles inner ones, for
     * example O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The query returns a row when sqlite_master holds an object of that name and no row
     * otherwise; with no type filter, an index or view of the same name also matches.
     */
    public void checkTable(String tableName) {
        StringBuffer query = new StringBuffer();

        query.append("SELECT name FROM sqlite_master WHERE name = " + quote(tableName));
        queries.add(query.toString());
    }

    /**
     * Appends zero, one or two statements; a code with no case here, such as the check codes of
     * 100, falls to default and appends nothing.
     */
    public void createQuery() {
        switch (request.requestType) {
            case RequestTypeDb.createTableAll:
                // createTable only returns its string, so each result is queued here.
                queries.add(createTable("ta_notification", DatabaseValue.COLUMN_LIST_NOTIFICATION));
                queries.add(createTable("ta_firmware", DatabaseValue.COLUMN_LIST_FIRMWARE));
                break;
            case RequestTypeDb.initTableAll:
                // A null where clause gives a bare DELETE FROM, which empties the table but keeps
                // it.
                deleteRecord("ta_notification", null);
                deleteRecord("ta_firmware", null);
                break;
            case RequestTypeDb.initTableNotification:
                deleteRecord("ta_notification", null);
                break;
            case RequestTypeDb.initTableFirmware:
                // ta_firmware ends up with two identical DELETE statements.
                deleteRecord("ta_firmware", null);
                deleteRecord("ta_firmware", null);
                break;
            case RequestTypeDb.insertNotification:

                // Null data, or data of a type matched by none of the four branches, appends
                // nothing.
                if (request.requestData != null) {

                    if (request.requestData instanceof PushGeoFenceEntry) {

                        // Each entry key is mapped to a column name that can differ from it, for
                        // example "dateTime" to date and "geofence_notificationType" to
                        // geofence_notificationtype; columns left out of a branch take the table's
                        // default.
                        EntryBase pushGeoFenceEntry = (PushGeoFenceEntry) request.requestData;

                        insertRecord("ta_notification",
                                new String[][]{{"type", pushGeoFenceEntry.getValue("type")},
                                        {"title", pushGeoFenceEntry.getValue("title")},
                                        {"message", pushGeoFenceEntry.getValue("message")},
                                        {"date", pushGeoFenceEntry.getValue("dateTime")},
                                        {"blackbox_uuid", pushGeoFenceEntry.getValue("blackbox_uuid")},
                                        {"blackbox_nickname", pushGeoFenceEntry.getValue("blackbox_nickname")},
                                        {"blackbox_model", pushGeoFenceEntry.getValue("blackbox_model")},
                                        {"geofence_id", pushGeoFenceEntry.getValue("geofence_id")},
                                        {"geofence_name", pushGeoFenceEntry.getValue("geofence_name")},
                                        {"geofence_radius", pushGeoFenceEntry.getValue("geofence_radius")},
                                        {"geofence_notificationtype", pushGeoFenceEntry.getValue("geofence_notificationType")},
                                        {"geofence_state", pushGeoFenceEntry.getValue("geofence_state")},
                                        {"geofence_lat", pushGeoFenceEntry.getValue("geofence_lat")},
                                        {"geofence_lng", pushGeoFenceEntry.getValue("geofence_lng")},
                                        {"address", pushGeoFenceEntry.getValue("address")},
                                        {"is_new", pushGeoFenceEntry.getValue("is_new")}});

                    } else if (request.requestData instanceof PushFirmwareEntry) {

                        // Firmware pushes carry firmware_version and no blackbox_uuid or nickname
                        // columns.
                        EntryBase pushFirmwareEntry = (PushFirmwareEntry) request.requestData;

                        insertRecord("ta_notification",
                                new String[][]{{"type", pushFirmwareEntry.getValue("type")},
                                        {"title", pushFirmwareEntry.getValue("title")},
                                        {"message", pushFirmwareEntry.getValue("message")},
                                        {"date", pushFirmwareEntry.getValue("dateTime")},
                                        {"blackbox_model", pushFirmwareEntry.getValue("blackbox_model")},
                                        {"firmware_version", pushFirmwareEntry.getValue("firmware_version")},
                                        {"is_new", pushFirmwareEntry.getValue("is_new")}});

                    } else if (request.requestData instanceof PushEmergencyEntry) {

                        // The emergency branch fills the widest column set, including location,
                        // speed and the gPeak and eCall values.
                        EntryBase pushEmergencyEntry = (PushEmergencyEntry) request.requestData;

                        insertRecord("ta_notification",
                                new String[][]{{"type", pushEmergencyEntry.getValue("type")},
                                        {"title", pushEmergencyEntry.getValue("title")},
                                        {"message", pushEmergencyEntry.getValue("message")},
                                        {"date", pushEmergencyEntry.getValue("dateTime")},
                                        {"blackbox_uuid", pushEmergencyEntry.getValue("blackbox_uuid")},
                                        {"blackbox_nickname", pushEmergencyEntry.getValue("blackbox_nickname")},
                                        {"blackbox_model", pushEmergencyEntry.getValue("blackbox_model")},
                                        {"emergency_datetime", pushEmergencyEntry.getValue("emergency_datetime")},
                                        {"emergency_uuid", pushEmergencyEntry.getValue("emergency_uuid")},
                                        {"emergency_devicemode", pushEmergencyEntry.getValue("emergency_devicemode")},
                                        {"emergency_alert", pushEmergencyEntry.getValue("emergency_alert")},
                                        {"emergency_lat", pushEmergencyEntry.getValue("emergency_lat")},
                                        {"emergency_lng", pushEmergencyEntry.getValue("emergency_lng")},
                                        {"emergency_azimuth", pushEmergencyEntry.getValue("emergency_azimuth")},
                                        {"emergency_speed", pushEmergencyEntry.getValue("emergency_speed")},
                                        {"emergency_gpeak", pushEmergencyEntry.getValue("emergency_gPeak")},
                                        {"emergency_ecall", pushEmergencyEntry.getValue("emergency_eCall")},
                                        {"is_new", pushEmergencyEntry.getValue("is_new")}});

                    } else if (request.requestData instanceof PushShockVideoEntry) {

                        // Shock-video pushes add the recorded file name and play URL to the shared
                        // device columns.
                        EntryBase pushShockVideoEntry = (PushShockVideoEntry) request.requestData;

                        insertRecord("ta_notification",
                                new String[][]{{"type", pushShockVideoEntry.getValue("type")},
                                        {"title", pushShockVideoEntry.getValue("title")},
                                        {"message", pushShockVideoEntry.getValue("message")},
                                        {"date", pushShockVideoEntry.getValue("dateTime")},
                                        {"blackbox_uuid", pushShockVideoEntry.getValue("blackbox_uuid")},
                                        {"blackbox_nickname", pushShockVideoEntry.getValue("blackbox_nickname")},
                                        {"blackbox_model", pushShockVideoEntry.getValue("blackbox_model")},
                                        {"record_filename", pushShockVideoEntry.getValue("record_filename")},
                                        {"record_playurl", pushShockVideoEntry.getValue("record_playurl")},
                                        {"is_new", pushShockVideoEntry.getValue("is_new")}});
                    }

                }

                break;

            case RequestTypeDb.readNotification:

                // requestData must be a String or null here, or the cast throws
                // ClassCastException; the string is used as the raw WHERE text, and null or empty
                // reads every row, newest _id first.
                String selectionNoti = (String) request.requestData;

                readDbRecord("ta_notification", null, (TextUtils.isEmpty(selectionNoti)) ? "" : selectionNoti, "_id DESC");

                break;

            case RequestTypeDb.updateNotification:

                if (request.requestData != null) {

                    // A geofence entry only rewrites its address, on the row whose _id matches.
                    if (request.requestData instanceof PushGeoFenceEntry) {

                        EntryBase pushGeoFenceEntry = (PushGeoFenceEntry) request.requestData;

                        updateRecord("ta_notification", new String[][]{
                                        {"address",
                                                pushGeoFenceEntry.getValue("address")}},
                                "_id = "
                                        + quote(pushGeoFenceEntry.getValue("_id")));


                    } else {

                        // Any other non-null data must extend PushEntryBase or the cast throws.
                        EntryBase pushEntry = (PushEntryBase) request.requestData;
                        // With no _id the update hits every row still flagged 'Y'; for example an
                        // is_new of "N" sets all of them to "N" at once.
                        if (pushEntry.getValue("_id") == null || pushEntry.getValue("_id").isEmpty()) {

                            updateRecord("ta_notification", new String[][]{
                                            {"is_new",
                                                    pushEntry.getValue("is_new")}},
                                    "is_new = 'Y'");

                        } else {

                            updateRecord("ta_notification", new String[][]{
                                            {"is_new",
                                                    pushEntry.getValue("is_new")}},
                                    "_id = "
                                            + quote(pushEntry.getValue("_id")));

                        }
                    }


                }

                break;

            case RequestTypeDb.deleteNotification:

                // Returns with nothing queued; it has the same effect as break, since no code
                // follows the switch.
                if (request.requestData == null) {
                    return;
                }

                // A BlackboxUUIDEntry removes every notification of that device, matching its
                // "uuid" value against the blackbox_uuid column.
                if (request.requestData instanceof BlackboxUUIDEntry) {
                    BlackboxUUIDEntry deviceEntry = (BlackboxUUIDEntry) request.requestData;
                    deleteRecord("ta_notification", "blackbox_uuid = " + quote(deviceEntry.getValue("uuid")));

                } else {
                    // Otherwise the data must be a String: the exact, case-sensitive text "ALL"
                    // empties the table, and any other text is taken as an _id, so "15" gives
                    // DELETE FROM ta_notification WHERE _id = '15'.
                    String deviceNo = (String) request.requestData;

                    if (TextUtils.isEmpty(deviceNo)) {
                        return;
                    }

                    if (deviceNo.equals("ALL")) {
                        deleteRecord("ta_notification", null);
                    } else {
                        deleteRecord("ta_notification",
                                "_id = " + quote(deviceNo));
                    }
                }


                break;
            case RequestTypeDb.insertFirmware:

                // Only a FirmwareEntry inserts a row; any other data appends nothing.
                if (request.requestData != null && request.requestData instanceof FirmwareEntry) {

                    FirmwareEntry insertFirmwareEntry = (FirmwareEntry) request.requestData;

                    insertRecord("ta_firmware",
                            new String[][]{{"name", insertFirmwareEntry.getValue("name")},
                                    {"version", insertFirmwareEntry.getValue("version")}});

                }

                break;

            case RequestTypeDb.readFirmware:

                String selectionFirmware = (String) request.requestData;
                // As with notifications, the string is the raw WHERE text, and here rows come back
                // sorted by name descending.
                readDbRecord("ta_firmware", null, (TextUtils.isEmpty(selectionFirmware)) ? "" : selectionFirmware, "name DESC");

                break;

            case RequestTypeDb.updateFirmware:

                if (request.requestData != null && request.requestData instanceof FirmwareEntry) {

                    FirmwareEntry updateFirmwareEntry = (FirmwareEntry) request.requestData;
                    // Firmware rows are matched by name, so only the version column changes.
                    updateRecord("ta_firmware", new String[][]{
                                    {"version",
                                            updateFirmwareEntry.getValue("version")}},
                            "name = "
                                    + quote(updateFirmwareEntry.getValue("name")));

                }

                break;

            case RequestTypeDb.deleteFirmware:
                // requestData must be a String or null; null or empty queues no delete.
                String name = (String) request.requestData;
                if (!TextUtils.isEmpty(name)) {
                    deleteRecord("ta_firmware",
                            "name = " + quote(name));
                }
                break;
            case RequestTypeDb.dropTableAll:
                // Drops the notification table first, then the firmware table.
                droupTable("ta_notification");
                droupTable("ta_firmware");
                break;
            default:
                break;
        }
    }

    /**
     * The where text is appended as given, so callers quote any values inside it; null or empty
     * deletes every row of the table.
     */
    public void deleteRecord(String tableName, String where) {

        StringBuffer query = new StringBuffer();
        query.append("DELETE FROM " + tableName);


        if (where != null && !where.equals("")) {
            query.append(" WHERE " + where);
        }

        // The statement is passed to Logger.d before it is queued.
        Logger.d("TLEE", "delete query = " + query);

        queries.add(query.toString());
    }

    public void droupTable(String tableName) {
        StringBuffer query = new StringBuffer();

        // IF EXISTS keeps a drop of a missing table from failing.
        query.append("DROP TABLE IF EXISTS " + tableName);

        queries.add(query.toString());
    }

    public ArrayList<String> getRequestQuery() {
        // Returns the field itself, not a copy.
        return queries;
    }

    /**
     * Each param row is {column, value}. The caller's array is changed in place, because quote
     * replacement and null blanking are written back into it. param needs at least one row, or the
     * column list is never closed. For example, {{"name","a\"b"},{"version",null}} gives INSERT
     * INTO ta_firmware (name, version) VALUES ("a&quotb", "").
     */
    public void insertRecord(String tableName, String[][] param) {

        StringBuffer query = new StringBuffer();

        query.append("INSERT INTO " + tableName + " (");
        for (int i = 0; i < param.length; i++) {
            query.append(param[i][0]);
            if (i != param.length - 1) {
                query.append(", ");
            } else {
                query.append(") ");
            }

        }

        query.append("VALUES (");
        for (int i = 0; i < param.length; i++) {

            // Swapping double quotes first keeps a value from closing the double quotes put around
            // it below.
            if (param[i][1] != null && param[i][1].indexOf("\"") != -1) {
                param[i][1] = param[i][1].replaceAll("\"", SPECIAL_CHARACTER_QUOT);
            }

            // The text "null", like a real null, is stored as an empty string.
            if (param[i][1] == null || param[i][1].equals("null")) {
                param[i][1] = "";
            }
            // SQLite reads a double-quoted token that names no column as a string literal, which
            // is how these values are stored.
            query.append("\"" + param[i][1] + "\"");

            if (i != param.length - 1) {
                query.append(", ");
            } else {
                query.append(") ");
            }

        }

        queries.add(query.toString());
    }

    // Values of the column named 비교값 are written unquoted.
    public void insertRecord(String tableName, String[][] param, String 비교값) {

        StringBuffer query = new StringBuffer();

        query.append("INSERT INTO " + tableName + " (");
        for (int i = 0; i < param.length; i++) {
            query.append(param[i][0]);
            if (i != param.length - 1) {
                query.append(", ");
            } else {
                query.append(") ");
            }

        }

        query.append("VALUES (");
        for (int i = 0; i < param.length; i++) {

            if (param[i][1] != null && param[i][1].indexOf("\"") != -1) {
                param[i][1] = param[i][1].replaceAll("\"", SPECIAL_CHARACTER_QUOT);
            }


            if (param[i][1] == null || param[i][1].equals("null")) {
                param[i][1] = "";
            }
            // For example, param {{"name","x"},{"count","3"}} with 비교값 "count" gives VALUES ("x",
            // 3).
            query.append((param[i][0].equals(비교값)) ? param[i][1] : "\"" + param[i][1] + "\"");

            if (i != param.length - 1) {
                query.append(", ");
            } else {
                query.append(") ");
            }

        }

        queries.add(query.toString());
    }

    /**
     * Only element [0] of each columns row is read. A null columns array selects *, and a null or
     * empty tableName leaves out FROM. For example, columns {{"name"},{"version"}} on ta_firmware
     * with where "name = 'a'" gives SELECT name, version FROM ta_firmware WHERE name = 'a'.
     */
    public void readDbRecord(String tableName, String[][] columns, String where) {
        String query = "";

        if (columns != null) {
            query = "SELECT ";
            for (int i = 0; i < columns.length; i++) {
                query = (i < columns.length - 1) ? query + columns[i][0] + ", " : query + columns[i][0];
            }
        } else {
            query = "SELECT " + "*";
        }

        if (tableName != null && !tableName.equals("")) {
            query += " FROM " + tableName;
        }

        if (where != null && !where.equals("")) {
            query += " WHERE " + where;
        }

        queries.add(query);
    }

    /**
     * Same as the three-argument form, plus the order text added raw after ORDER BY, as in "_id
     * DESC"; null or empty leaves the order to SQLite.
     */
    public void readDbRecord(String tableName, String[][] columns, String where, String order) {
        String query = "";

        if (columns != null) {
            query = "SELECT ";
            for (int i = 0; i < columns.length; i++) {
                query = (i < columns.length - 1) ? query + columns[i][0] + ", " : query + columns[i][0];
            }
        } else {
            query = "SELECT " + "*";
        }

        if (tableName != null && !tableName.equals("")) {
            query += " FROM " + tableName;
        }

        if (where != null && !where.equals("")) {
            query += " WHERE " + where;
        }

        if (order != null && !order.equals("")) {
            query += " ORDER BY " + order;
        }

        queries.add(query);
    }

    /**
     * Unlike insertRecord, a null value throws NullPointerException at indexOf, and the text
     * "null" is kept as is. For example, {{"is_new","N"}} with "_id = '7'" gives UPDATE
     * ta_notification SET is_new = "N" WHERE _id = '7'. A null or empty condition updates every
     * row.
     */
    public void updateRecord(String tableName, String[][] param, String conditions) {

        StringBuffer query = new StringBuffer();

        query.append("UPDATE " + tableName + " SET ");
        for (int i = 0; i < param.length; i++) {
            if (param[i][1].indexOf("\"") != -1) {
                // Like insertRecord, this writes the replaced value back into the caller's array.
                param[i][1] = param[i][1].replaceAll("\"", SPECIAL_CHARACTER_QUOT);
            }

            query.append(param[i][0] + " = \"" + param[i][1] + "\"");
            if (i != param.length - 1)
                query.append(", ");

        }

        if (conditions != null && !conditions.equals("")) {
            query.append(" WHERE " + conditions);
        }

        queries.add(query.toString());
    }
}
