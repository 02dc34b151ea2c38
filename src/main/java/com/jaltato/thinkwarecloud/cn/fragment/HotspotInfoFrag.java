/*
 * Edits one saved hotspot entry of the dashcam, given by index, SSID and password in the fragment
 * arguments. The edit fields are filled from the arguments when the view is created, while
 * onResume copies the same values into the fields used for delete and the title. The delete button
 * sends a delete for the original SSID and password through AmbaConnection with a
 * HotspotInfoResultListener. On destroy, unless skipSave is set, the edited name and password are
 * validated and sent as a rename for the same index.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class HotspotInfoFrag extends MachLinkFragment implements View.OnClickListener {


	/**
	 * Argument keys read by onCreateView and onResume; the index must be an int, and a missing
	 * index reads as 0.
	 */
	public static final String KEY_HOTSPOT_INDEX = "key_hotspot_index";

	public static final String KEY_HOTSPOT_SSID = "key_hotspot_ssid";

	public static final String KEY_HOTSPOT_PASSWORD = "key_hotspot_password";


	private final String logTag = HotspotInfoFrag.class.getSimpleName();



	private TextView deleteButton;				//	Delete Button
	EditText nameEdit;							//	Edit Text for Hotspot Name
	EditText passwordEdit;						//	Edit Text for WiFi Password

	private String ssid;						//	Current SSID
	private String password;					//	Current Password
	private int index;							//	Current Index

	/**
	 * When true, onDestroy sends no rename; it is package-visible, unlike the other state fields.
	 */
	boolean skipSave = false;

	private TitleBarFrag.TitlebarListener titlebarListener = new HotspotInfoTitlebarListener(this);

	/**
	 * The rename is sent without a listener, so its result is not reported to this fragment.
	 */
	private void renameNetwork(int index, String ssid, String password){
		AmbaConnection.getInstance().renameHotspot(index, ssid, password);
	}

	private void deleteNetwork(String ssid, String password){
		// Deletes by the SSID and password from the arguments, not by the edited text.
		AmbaConnection.getInstance().deleteHotspot(ssid, password, new HotspotInfoResultListener(this));
	}

	@Override
	public void onAmbaStateChanged() {
		super.onAmbaStateChanged();
		if(AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected))
			mActivity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onBackPressed(){		
	}

	@Override
	public void onClick(View v) {
		Logger.d(logTag, "onClick()");
		switch(v.getId()){
		case R.id.delete_network:				deleteNetwork(ssid, password); break;				//	Delete Network

		default: break;
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_hotspot_info, container, false);
		deleteButton = (TextView)root.findViewById(R.id.delete_network);
		deleteButton.setOnClickListener(this);

		nameEdit = (EditText)root.findViewById(R.id.et_network_name);
		passwordEdit = (EditText)root.findViewById(R.id.et_network_password);

		Bundle arguments = getArguments();
		if(arguments != null){
			nameEdit.setText(arguments.getString(KEY_HOTSPOT_SSID));
			passwordEdit.setText(arguments.getString(KEY_HOTSPOT_PASSWORD));
		}

		Util.applyTypefaceRecursive((ViewGroup) root, RuntimeEnv.getInstance(mActivity).getTypeface());
		return root;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Checked before the edit fields are read, so a skipped save does no validation and shows
		// no toast.
		if(skipSave)
			return;
		
		String texts[] = new String[2];
		texts[0] = nameEdit.getText().toString();
		texts[1] = passwordEdit.getText().toString();
		
		// Checks run in order and stop at the first failure with a single toast and no rename:
		// name or password empty, then password length outside 8 to 64 characters inclusive (7 is
		// rejected, 64 accepted), then the special-character check over both texts.
		if(TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())){
			Util.showToast(DashcamApplication.getContext(), getString(R.string.event_network_id_password_input));
			return;
		}
		
		if(passwordEdit.getText().length() < 8 || passwordEdit.getText().length() > 64){			
			Util.showToast(DashcamApplication.getContext(), getString(R.string.str_netwokr_add_password_restrict));
			return;
		}
		
		if(com.jaltato.thinkwarecloud.cn.util.Util.checkContainSpecialCharacters(texts)){			
			Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
			return;
		}
		
		if(nameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0)
			renameNetwork(index, nameEdit.getText().toString(), passwordEdit.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only BACK is shown; the other two slots are hidden.
		mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);

		mTitlebar.setListener(titlebarListener);

		Bundle arguments = getArguments();
		if(arguments != null){
			// The arguments are read again on every resume; the fields are filled once in
			// onCreateView, so text typed before a pause is kept.
			index = arguments.getInt(KEY_HOTSPOT_INDEX);
			ssid = arguments.getString(KEY_HOTSPOT_SSID);
			this.password = arguments.getString(KEY_HOTSPOT_PASSWORD);
			
			this.mTitlebar.setTitle(ssid);
		}
	}

	

}
