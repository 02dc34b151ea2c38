package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares eight key names for record values, among them recordId, recordFilePath, sendDt,
 * createdDt and two URL keys. As with every entry, each value reads back from EntryBase as a
 * string and is empty when absent.
 */
public class RecordListEntry extends EntryBase {

    public static final String FIELD_RECORD_ID = "recordId";
    public static final String FIELD_RECORD_FILE_PATH = "recordFilePath";
    public static final String FIELD_RECORD_FILE_NAME = "recordFileName";
    public static final String FIELD_RECORD_FILE_STATUS = "recordFileStatus";
    public static final String FIELD_RECORD_SEND_DT = "sendDt";

    public static final String FIELD_RECORD_DOWN_URL = "recordDownUrl";                    // 다운로드시에 사용
    public static final String FIELD_RECORD_PLAY_URL = "recordPlayUrl";                    // 재생시에 사용
    public static final String FIELD_RECORD_CREATE_DT = "createdDt";

}
