package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Adds blackbox and record keys to PushEntryBase; its nickname constant hides the inherited one
 * but keeps the same string.
 */
public class PushShockVideoEntry extends PushEntryBase {

    public static final String FIELD_BLACKBOX_UUID = "blackbox_uuid";
    public static final String FIELD_BLACKBOX_NICKNAME = "blackbox_nickname";
    public static final String FIELD_RECORD_PLAY_URL = "record_playurl";
    public static final String FIELD_RECORD_FILE_NAME = "record_filename";
}
