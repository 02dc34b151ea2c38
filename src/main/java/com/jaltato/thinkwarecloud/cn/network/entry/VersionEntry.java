/*
 * Supplies the field name "version" for entries that carry a version value.
 */
package com.jaltato.thinkwarecloud.cn.network.entry;

public class VersionEntry extends EntryBase {
	public static final String FIELD_VERSION = "version";
}
