package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.math.BigInteger;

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
		// Parsed as one unsigned hex number; toByteArray can add a leading zero byte when the top
		// bit is set and drops leading zero bytes of the input, e.g. "0080" gives two bytes 00 80
		// and "0001" gives one byte.
		BigInteger param = new BigInteger(configHex, 16);
		byte[] mBytes = param.toByteArray();
		bridge.fragment.mSetting.updateString(mBytes);
		// The setting is updated from the bytes first, then applied and the web view closed, in
		// that order.
		bridge.fragment.applyConfig(false);
		bridge.fragment.WebBack();
	}
}
