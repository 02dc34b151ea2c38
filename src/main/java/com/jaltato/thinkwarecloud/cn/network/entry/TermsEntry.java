package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares three keys; AgreeTitle and AgreeURL begin with capitals, unlike most keys here.
 */
public class TermsEntry extends EntryBase {

    public static final String FIELD_TERMS = "terms";
    public static final String FIELD_TERMS_AGREE_TITLE = "AgreeTitle";
    public static final String FIELD_TERMS_AGREE_URL = "AgreeURL";

}
