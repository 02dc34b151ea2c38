/*
 * Runnable that converts a hex string of setting bytes into a byte array, stores it in the
 * fragment's setting, applies it and steps the web view back.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class ConfigApplyTask implements Runnable
{
	final WebSettingFragment.AndroidBridge bridge;
	final String configHex;

	ConfigApplyTask(WebSettingFragment.AndroidBridge bridge, String configHex)
	{
		this.bridge = bridge;
		this.configHex = configHex;
	}

	@Override
	public void run()
	{
		Logger.i("SETTING WEB", "get_cfg : " + configHex.length());
		// Two hex digits a byte, so the setting keeps its length and offsets.
		byte[] mBytes = new byte[configHex.length() / 2];
		for (int i = 0; i < mBytes.length; i++) {
			// Each character pair is read in base 16; for example "1F" gives 31, and "FF" gives
			// 255, which is stored as byte -1. An odd trailing digit is dropped because the length
			// is halved with integer division.
			mBytes[i] = (byte) Integer.parseInt(configHex.substring(2 * i, 2 * i + 2), 16);
		}
		bridge.fragment.mSetting.updateString(mBytes);
		bridge.fragment.applyConfig(false);
		bridge.fragment.WebBack();
	}
}
