/*
 * Handles the add-network screen's buttons: exit closes the screen, and save validates the typed
 * SSID and password before registering them. Validation stops at the first failure with a toast;
 * on success, models that support the communication type first request location terms with the
 * user UUID and a device-UUID-plus-SSID ID, and the rest add the hotspot directly.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class NetworkAddClickListener implements View.OnClickListener{

	final NetworkAddActivity activity;
	
	NetworkAddClickListener(NetworkAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit:
				activity.finish();
				break;

			case R.id.hotspot_add_save_access: {
				String ssid = activity.ssidInput.getText().toString();
				String password = activity.passwordInput.getText().toString();

				String[] ssidArray = new String[2];
				ssidArray[0] = ssid;
				ssidArray[1] = password;

				if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
					Util.showToast(
							DashcamApplication.getContext(),
							activity.getResources().getString(R.string.event_network_id_password_input));
					return;
				}

				// Length is counted in chars: 8 to 64 inclusive passes, so a 7-char password is
				// rejected.
				if (password.length() < 8 || password.length() > 64) {
					Util.showToast(DashcamApplication.getContext(),
							activity.getString(R.string.str_netwokr_add_password_restrict));
					return;
				}

				if (com.jaltato.thinkwarecloud.cn.util.Util.checkContainSpecialCharacters(ssidArray)) {
					Util.showToast(
							DashcamApplication.getContext(),
							activity.getResources().getString(R.string.str_do_not_contain_comma));
					return;
				}
				
				if(activity.modelFunction.supportsCommunicationtype()) {
					activity.requestLocationTermsAgreeInfo(activity.mRuntimeEnv.getUUID(),activity.mRuntimeEnv.getDeviceUUID()+ ssid);
				} else {
					// Text is read again from the fields rather than reusing the values checked
					// above.
					activity.addHotspot2(activity.ssidInput.getText().toString(), activity.passwordInput.getText().toString());	
				}
				
				break;
			}
		}
	}

}
