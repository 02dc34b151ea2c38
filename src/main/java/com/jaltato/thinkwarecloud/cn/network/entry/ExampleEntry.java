package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares two key constants, Id and TokenKey, for the EntryBase map.
 */
public class ExampleEntry extends EntryBase {

    public static final String FIELD_ID = "Id";
    public static final String FIELD_TOKENKEY = "TokenKey";
}
