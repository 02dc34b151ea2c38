package com.jaltato.thinkwarecloud.cn.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the apply button whenever the name or a password field changes.
 */
class WifiSettingTextWatcher implements TextWatcher {
	final WifiSettingFrag fragment;

	WifiSettingTextWatcher(WifiSettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also runs for programmatic setText, so the apply button follows the field contents
		// however they change.
		fragment.updateApplyButton();
	}
}
