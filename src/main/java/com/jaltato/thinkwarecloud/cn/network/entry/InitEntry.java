package com.jaltato.thinkwarecloud.cn.network.entry;

/**
 * Declares four key constants, key, salt, accountLeaveYn and version, for values kept in
 * EntryBase.
 */
public class InitEntry extends EntryBase {

    public static final String FIELD_KEY = "key";
    public static final String FIELD_SALT = "salt";
    public static final String FIELD_ACCOUNT_LEAVE_YN = "accountLeaveYn";    // 계정 탈퇴 여부
    public static final String FIELD_VERSION = "version";
}
