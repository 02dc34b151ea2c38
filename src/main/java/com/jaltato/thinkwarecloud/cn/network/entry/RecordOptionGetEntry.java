package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Single Y/N style upload flag.
 */
public class RecordOptionGetEntry extends EntryBase {

    public static final String FIELD_RECORD_UPLOAD_YN = "recordUploadYn";            // 운전 기록 서버 업로드 여부
}
