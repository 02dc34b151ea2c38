package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Adds firmware_version to the push keys inherited from PushEntryBase.
 */
public class PushFirmwareEntry extends PushEntryBase {

    public static final String FIELD_FIRMWARE_VERSION = "firmware_version";
}
