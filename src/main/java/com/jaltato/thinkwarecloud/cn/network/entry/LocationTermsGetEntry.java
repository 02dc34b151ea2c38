package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares a list key, locTermsList, and four more keys; its version key is the same string that
 * InitEntry and PushEntryBase use.
 */
public class LocationTermsGetEntry extends EntryBase {

    public static final String FIELD_LOCATION_TERMS_LIST = "locTermsList";
    public static final String FIELD_LOCATION_TERMS_CODE = "termsCode";
    public static final String FIELD_LOCATION_TERMS_TITLE = "termsTitle";
    public static final String FIELD_LOCATION_TERMS_URL = "termsUrl";
    public static final String FIELD_LOCATION_TERMS_VERSION = "version";

}
