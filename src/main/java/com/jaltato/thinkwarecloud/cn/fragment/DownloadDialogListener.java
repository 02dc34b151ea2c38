/*
 * Handles clicks on the dialog that reports a firmware download result. Only the first button has
 * an effect. If the result was FileAlreadyExists, the server's version string is compared with the
 * firmware through compareToVersion, and when that returns true the support fragment asks about an
 * upgrade. The dialog is dismissed in either case.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class DownloadDialogListener implements DialogBase.DialogListener
{
	final CustomerSupportFrag supportFrag;
	final FirmwareManager.DownloadResult downloadResult;
	final FirmwareManager firmwareManager;
	final RuntimeEnv runtimeEnv;

	DownloadDialogListener(CustomerSupportFrag frag, FirmwareManager.DownloadResult result, FirmwareManager manager, RuntimeEnv env)
	{
		supportFrag = frag;
		downloadResult = result;
		firmwareManager = manager;
		runtimeEnv = env;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex)
	{
		switch (buttonIndex)
		{
			case BUTTON_1:
				if (downloadResult == FirmwareManager.DownloadResult.FileAlreadyExists)
				{
					String versionText = runtimeEnv.getServerSafeVersion();
					boolean newversion = firmwareManager.compareToVersion(versionText);
					if (newversion)
						supportFrag.askUpgradeIfConnected();
				}
				dialog.dismiss();
				break;
		}
		// Other buttons fall through without dismissing the dialog here, and the method returns
		// false for every button.
		return false;
	}
}
