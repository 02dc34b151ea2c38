package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Names four key strings for manual downloads; their spellings mix styles, as in modelNm and
 * downPath, so they must be copied exactly.
 */
public class ManualDownloadEntry extends EntryBase {
    public static final String FIELD_MANUAL_LANGUAGE = "language";
    public static final String FIELD_MANUAL_MODEL_NAME = "modelNm";
    public static final String FIELD_MANUAL_DOWNLOAD_PATH ="downPath";
    public static final String FIELD_MANUAL_FILE_DOWNLOAD_LIST ="fileDownList";
}
