/*
 * Holds build identification strings, each set to LOCAL here.
 */
package com.jaltato.thinkwarecloud.cn.common;

public class BuildInfo {
	public final static String SVN_REVISION = "LOCAL";
	public final static String BUILD_NUMBER = "LOCAL";
	public final static String BUILD_DATE = "LOCAL";
}
