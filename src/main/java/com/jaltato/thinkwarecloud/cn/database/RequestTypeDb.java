/*
 * Holds the integer codes createQuery switches on. They are grouped in hundreds: 200s clear
 * tables, 300s insert, 400s update, 500s read, 600s delete and 700 drops both tables, while 0
 * creates them.
 */
package com.jaltato.thinkwarecloud.cn.database;

public class RequestTypeDb {

    /**
     * Both check codes are 100, and createQuery has no case for 100, so these codes build nothing
     * there.
     */
    public static final int checkTableFirmware = 100;
    public static final int checkTableNotification = 100;
    public static final int createTableAll = 0;
    public static final int initTableAll = 200;
    public static final int initTableNotification = 201;
    public static final int initTableFirmware = 202;
    public static final int insertNotification = 301;
    public static final int insertFirmware = 302;
    public static final int updateNotification = 400;
    public static final int updateFirmware = 401;
    public static final int readNotification = 500;
    public static final int readFirmware = 501;
    public static final int deleteNotification = 600;
    public static final int deleteFirmware = 601;
    public static final int dropTableAll = 700;
}
