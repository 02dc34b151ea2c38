/*
 * Runs once the web settings page signals that its document has loaded. It pushes the
 * configuration and then the language to the page through the bridge's fragment, in that order.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class DocLoadCompleteRunnable implements Runnable
{
	final WebSettingFragment.AndroidBridge bridge;

	DocLoadCompleteRunnable(WebSettingFragment.AndroidBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void run()
	{
		final String TAG = "SETTING WEB";
		Logger.i(TAG, "received msg: doc_load_complete");
		bridge.fragment.WebSetCfg();
		bridge.fragment.WebSetLanguage();
	}
}
