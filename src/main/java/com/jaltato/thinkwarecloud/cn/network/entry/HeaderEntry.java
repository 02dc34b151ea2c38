package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Names two keys, resultCd and resultType, for the inherited EntryBase map.
 */
public class HeaderEntry extends EntryBase {

    public static final String FIELD_RESULT_CODE = "resultCd";
    public static final String FIELD_RESULT_TYPE = "resultType";
}
