/*
 * Lets the user change the dashcam's Wi-Fi name and password. The name field holds only the part
 * after a fixed prefix taken from the resources. The prefix is stripped when values are loaded and
 * added back before setWifiSetting is sent. onResume asks the connection for the current Wi-Fi
 * info, and text changes and clicks go to helper listener objects. The Apply button is enabled
 * only when the values differ from the cached info and meet the length limits, and leaving the
 * connected state pops the fragment.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiSettingFrag extends MachLinkFragment {
	private static final String TAG = "WifiSettingFrag";
	
	private Button applyButton;
	private Button cancelButton;
	private EditText ssidEdit;
	EditText newPasswordEdit;
	EditText verifyPasswordEdit;
	private CheckBox showPasswordCheck;
	/**
	 * Filled in onCreateView; extractSsidSuffix and loadWifiSettings read it, so both need the
	 * view to exist first.
	 */
	private String ssidPrefix;
	
	private static final int OPTION_1 = 1;
	private static final int OPTION_2 = 2;
	private static final int OPTION_3 = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.frag_wifi_setting, container, false);
			applyButton = (Button) view.findViewById(R.id.btn_apply);
			cancelButton = (Button) view.findViewById(R.id.btn_cancel);
			ssidEdit = (EditText) view.findViewById(R.id.et_wifi_ssid);
			newPasswordEdit = (EditText) view.findViewById(R.id.et_new_password);
			verifyPasswordEdit = (EditText) view.findViewById(R.id.et_verify_password);
			showPasswordCheck = (CheckBox) view.findViewById(R.id.chk_showpass);
			applyButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);
			ssidEdit.addTextChangedListener(textWatcher);
			newPasswordEdit.addTextChangedListener(textWatcher);
			verifyPasswordEdit.addTextChangedListener(textWatcher);
			showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
			TextView wifi_prefix = (TextView) view.findViewById(R.id.wifi_prefix_label);
			wifi_prefix.setText(R.string.wifi_prefix);
			ssidPrefix = getResources().getString(R.string.wifi_prefix);
		
		// Touches on the background of the form go to KeyboardHideTouchListener.
		view.setOnTouchListener(new KeyboardHideTouchListener(this));
		mActivity.applyTypefaceRecursive((ViewGroup) view);

		return view;
	}
	
	@Override
	public void onAmbaStateChanged() {
	    super.onAmbaStateChanged();
		if( AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected ) ){
			// A drop to NotConnected hides the progress started by requestWifiInfo or by apply
			// before the fragment pops itself.
			hideFullProgress();
			mActivity.getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Instance field initializers run during construction, so clickListener and textWatcher are
	 * already set when onCreateView registers them, even though they are declared further down.
	 */
	private View.OnClickListener clickListener = new WifiSettingClickListener(this);
	
	final void onCancelClicked(View v) {
		// The keyboard is closed before the pop, while the view still has its window token.
		hideKeyboard(v);
		mActivity.getSupportFragmentManager().popBackStack();
	}
	
	void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Checks run in order and stop at the first failure, which is shown as a toast: first
	 * differing passwords, then any character outside ASCII letters and digits in a password or
	 * the name, then Util.checkContainSpecialCharacters on name and password. For example, "cam_1"
	 * fails the second check because of the underscore. The pattern does not reject empty fields;
	 * the length limits live in updateApplyButton.
	 */
	private boolean validateInput() {
		String password = newPasswordEdit.getText().toString();
		String verify_password = verifyPasswordEdit.getText().toString();
		String ssid = ssidEdit.getText().toString();
		String msg = "";
		if (password.equals(verify_password) == false) {
			msg = getString(R.string.str_wifi_setting_invaild_password);
		}
		else{
			Pattern pattern = Pattern.compile(".*[^a-zA-Z0-9].*");
			Matcher matcher_password = pattern.matcher(password);
			Matcher matcher_verify_password = pattern.matcher(verify_password);
			Matcher matcher_ssid = pattern.matcher(ssid);
			if(matcher_password.matches()==true || matcher_verify_password.matches()==true || matcher_ssid.matches()==true){
				msg = getString(R.string.msg_wifi_setting);
			}
			else{
				if( Util.checkContainSpecialCharacters( new String[]{ ssid, password } ) ) {
					msg = getResources().getString(R.string.str_do_not_contain_comma);
				} else {
					return true;
				}
			}
		}
		com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), msg );
		return false;
	}
		
	final void onApplyClicked(View v) {
		
		if( validateInput() ) {
			String ssid = ssidEdit.getText().toString();
			String password = newPasswordEdit.getText().toString();
			showFullProgress();

			// The prefix is read again from the resources, the same string held in ssidPrefix, and
			// placed before the typed suffix.
			ssid = getResources().getString(R.string.wifi_prefix) + ssid;
			
			AmbaConnection connection = AmbaConnection.getInstance();
			connection.setWifiSetting(ssid, password, new WifiConnectResultListener(this, connection));
		}
	}
		
	/**
	 * Compares the trimmed fields with the cached Wi-Fi info, which must be non-null because its
	 * fields are read directly. Apply is enabled only when the name or a password differs, the
	 * name is not empty, and both passwords are 8 to 64 characters long. For example, passwords of
	 * 7 and 9 characters keep it disabled, while two 8-character passwords enable it if anything
	 * changed.
	 */
	final void updateApplyButton() {
		String editSsid = ssidEdit.getText().toString().trim();
		String currentPass = newPasswordEdit.getText().toString().trim();
		String confirmPass = verifyPasswordEdit.getText().toString().trim();
		boolean isChange = false;
		AmbaRemoteStatus.WifiInfo info = AmbaConnection.getInstance().getCachedWifiStatus();
		
		boolean isSsidChanged = !(editSsid.equals(extractSsidSuffix(info.ssid)));
		// Counts as changed unless both fields equal the stored password, so editing only the
		// confirm field also counts.
		boolean isPasswordChanged = !(currentPass.equals(info.password) && confirmPass.equals(info.password));

		if(isSsidChanged || isPasswordChanged) {
			if(!editSsid.isEmpty()){
				int passwordCurrentLenth = currentPass.length();
				int passwordConfirmLeght = confirmPass.length();
				//공백, 비밀번호 최소 8 ~ 64 자
				if(passwordCurrentLenth<8 || passwordCurrentLenth >64 || passwordConfirmLeght<8 || passwordConfirmLeght>64){
					isChange = false;
				}
				else{
					isChange = true;
				}
				if( TextUtils.isEmpty(editSsid) || TextUtils.isEmpty(currentPass) || TextUtils.isEmpty(confirmPass) ) {
					isChange = false;
				}
			}
		}
		applyButton.setEnabled(isChange);
	}

	final void showWifiChangedDialog() {
		// Confirmation dialog telling the user that the Wi-Fi settings changed; its button goes to
		// WifiChangedConfirmListener.
		MessageDialog.makeConfirmDialog(mActivity, R.string.str_wifi_setting_chaged_title,
				R.string.str_wifi_setting_changed_1, new WifiChangedConfirmListener(this)).show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mTitlebar.setTitle(R.string.menu_wifi_setting);
		mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);

		mTitlebar.setListener(mCommonTitleListener);
		
		// The Wi-Fi request goes out before the connection check, so it is sent even when the
		// fragment then pops.
		requestWifiInfo();
		if( AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected) )
			mActivity.getSupportFragmentManager().popBackStack();
	}
	/**
	 * Returns the text after the Wi-Fi prefix of the resources, the part that the name field shows.
	 * With no match the name is returned unchanged, e.g. "Dashcam_ABC" gives "ABC".
	 */
	private String extractSsidSuffix(String currentSsid){
		String ssid = currentSsid;
		
		// ssidPrefix is compiled as a regular expression, and find() accepts a match anywhere in
		// the name; group 1 is everything after the first match.
		Pattern pattern = Pattern.compile(ssidPrefix + "(.*)");
		Matcher matcher = pattern.matcher(ssid);
		if(matcher.find()){
			ssid = matcher.group(1);
		}
		
		return ssid;
	}
	
	/**
	 * Fills the fields from the cached Wi-Fi info, cutting the prefix only when the name starts
	 * with it. Both password fields receive the stored password, so updateApplyButton then
	 * compares unedited fields against the same info they came from.
	 */
	final void loadWifiSettings() {
		AmbaRemoteStatus.WifiInfo info = AmbaConnection.getInstance().getCachedWifiStatus();
		if(info.ssid.startsWith(ssidPrefix))
			ssidEdit.setText(info.ssid.substring(ssidPrefix.length()));
		else
			ssidEdit.setText(info.ssid);
		newPasswordEdit.setText(info.password);
		verifyPasswordEdit.setText(info.password);

		updateApplyButton();
	}
	
	private void requestWifiInfo() {
		// Shows full-screen progress and requests fresh Wi-Fi info; WifiSettingResultListener
		// receives the result.
		showFullProgress();
				
		AmbaConnection connection = AmbaConnection.getInstance();
		connection.updateWifiInfo(new WifiSettingResultListener(this));
	}
		
	private TextWatcher textWatcher = new WifiSettingTextWatcher(this);
}
