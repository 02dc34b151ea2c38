package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Adds a single key constant, locTermsAgreeYn, to the plain EntryBase.
 */
public class LocationTermsAgreeInfoEntry extends EntryBase {

    public static final String FIELD_LOC_TERMS_AGREE_YN = "locTermsAgreeYn";
}
