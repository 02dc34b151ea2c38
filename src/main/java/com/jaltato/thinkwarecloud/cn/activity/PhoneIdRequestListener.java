/*
 * After a device call returns, branches on the model: models that support the communication type
 * go on to request the phone ID list for the saved SSID and password, and others close the
 * add-network screen. The result flag is not consulted.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PhoneIdRequestListener implements AmbaResultListener{
	final NetworkAddActivity activity;
	final String ssid, password;
	
	PhoneIdRequestListener(NetworkAddActivity activity, String ssid, String password) {
		this.activity = activity;
		this.ssid = ssid;
		this.password = password;
	}
	
	@Override
	public void onResult(boolean result) {
		if(activity.modelFunction.supportsCommunicationtype()) {
			activity.requestPhoneIdList(ssid, password);
		} else {
			activity.finish();	
		}
	}

}
