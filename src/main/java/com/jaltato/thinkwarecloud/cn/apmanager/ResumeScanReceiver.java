/*
 * Broadcast receiver that resumeScan registers; like the force-scan receiver, it passes every
 * intent unchanged to WiFiAPManager.handleIntent without inspecting it.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumeScanReceiver extends BroadcastReceiver
{
	final WiFiAPManager manager;
	
	ResumeScanReceiver(WiFiAPManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		manager.handleIntent(intent);
	}
}
