/*
 * Broadcast receiver that forceScan registers; every intent it receives is passed unchanged to
 * WiFiAPManager.handleIntent, where all the handling happens.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForceScanReceiver extends BroadcastReceiver
{
	final WiFiAPManager manager;
	
	ForceScanReceiver(WiFiAPManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.handleIntent(intent);
	}
}
