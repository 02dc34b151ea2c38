package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Subclasses EntryBase without adding any field, constant or method.
 */
public class GeoFenceMonitoringModifyEntry extends EntryBase {
}
