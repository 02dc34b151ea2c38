/*
 * Receives a firmware version comparison result for CustomerSupportFrag and ignores it, since
 * onResult has an empty body for both true and false.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class SafeVersionListener implements FirmwareManager.VersionCompareListener {
	final CustomerSupportFrag customerSupportFrag;

	SafeVersionListener(CustomerSupportFrag customerSupportFrag) {
		this.customerSupportFrag = customerSupportFrag;
	}

	public void onResult(boolean result) {
	}
}
