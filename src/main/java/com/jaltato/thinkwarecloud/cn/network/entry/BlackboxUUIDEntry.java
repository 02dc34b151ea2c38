/*
 * Adds one key constant, the same "uuid" string other blackbox entries declare.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class BlackboxUUIDEntry extends EntryBase {

    public static final String FIELD_BLACKBOX_UUID = "uuid";
}
