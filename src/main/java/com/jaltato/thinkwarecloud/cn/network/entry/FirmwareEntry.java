package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Holds two key constants, name and version, for values kept in EntryBase.
 */
public class FirmwareEntry extends EntryBase {

    public static final String FIELD_FIRMWARE_MODEL_NAME ="name";
    public static final String FIELD_FIRMWARE_VERSION = "version";
}
