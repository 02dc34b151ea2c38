/*
 * Dashcam settings menu. setListItems builds arrow rows whose presence depends on ModelFunction,
 * and onItemSelected maps a row id to the fragment to stack. A reset runs through startReset,
 * which shows progress and asks the shared connection to reset its settings with a callback bound
 * to this fragment. onStart wires the title bar, including its refresh button, to a
 * TitleBarListener.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag.ButtonIndex;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag.ButtonType;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.RecSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SafeDriveSettingFrag;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;

public class BlackboxSettingFrag extends PrefBaseFrag {
	private static final String TAG = "BlackboxSettingFrag";
	private static final int ITEM_CAMERA_SETTING = 2;
	private static final int ITEM_MANAGE_MEMORY = 1;
	private Handler handler;
	/**
	 * Has the same value, 1, as ITEM_MANAGE_MEMORY, so the row added under one id is dispatched
	 * under the other.
	 */
	private static final int ITEM_MEMORY = 1;
	
	private static final int ITEM_RECORD_SETTING = 3;
	
	private static final int ITEM_SAFE_DRIVE_SETTING = 4;
	
	private static final int ITEM_SYSTEM_SETTING = 5;
	
	private PrefListItem memItem;
	
	private PrefListItem cameraItem;
	
	private PrefListItem recordItem;
	private PrefListItem safeDriveItem;
	
	private PrefListItem systemItem;
	
	public BlackboxSettingFrag() {
		// The handler is built with the fragment itself in the constructor, so it exists before
		// any lifecycle callback runs.
		this.handler = new ResetHandler(this);
	}
	
	/**
	 * Progress is shown before the reset request is sent, and the callback receives this fragment.
	 */
	final void startReset() {
		showFullProgress();
		AmbaConnection.getInstance().resetSetting(new ResetSettingCallback(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onItemSelected(int itemId) {
		Fragment fragment = null;
		// Camera and system settings fragments come from the model-specific factory; an unknown id
		// leaves the fragment null and nothing is stacked.
		switch (itemId) {
		case ITEM_MEMORY:
			fragment = new ManageMemFrag();
			break;
			
		case ITEM_CAMERA_SETTING:
			fragment = ModelFunction.get().createCameraSettingFrag();
			break;
			
		case ITEM_RECORD_SETTING:
			fragment = new RecSettingFrag();
			break;
			
		case ITEM_SAFE_DRIVE_SETTING:
			fragment = new SafeDriveSettingFrag();
			break;
			
		case ITEM_SYSTEM_SETTING:
			fragment = ModelFunction.get().createSystemSettingFrag();
			break;
			
		default:
			break;
		}
		
		if (fragment != null) {
			mActivity.stackFragment(fragment);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Drops the inherited setting reference on every resume and re-enables the right-most
		// title button.
		mSetting = null;
		
		this.mTitlebar.getButton(ButtonIndex.RIGHT_RIGHT).setEnabled(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		this.mTitlebar.setTitle(R.string.menu_blackbox_setting);
		this.mTitlebar.showBadgeButton(false);
		this.mTitlebar.setButtons(ButtonType.BACK, ButtonType.HIDDEN, ButtonType.REFRESH);
		this.mTitlebar.setListener(new TitleBarListener(this));
	}
	
	@Override
	protected void setListItems() {
		final Resources resources = getActivity().getResources();
		final ModelFunction func = ModelFunction.get();
		
		// The memory row uses the same camera flag as the camera row, so both rows appear or
		// neither does.
		if (func.showsSettingMenuCamera()) {
			memItem = PrefListItem.newArrow(ITEM_MANAGE_MEMORY, resources.getString(R.string.menu_mem_mamage));
			this.mListAdapter.add(memItem);
		}
		
		if (func.showsSettingMenuCamera()) {
			cameraItem = PrefListItem.newArrow(ITEM_CAMERA_SETTING, resources.getString(R.string.pref_name_camera_setting));
			this.mListAdapter.add(cameraItem);
		}
		
		if (func.showsSettingMenuRecord()) {
			recordItem = PrefListItem.newArrow(ITEM_RECORD_SETTING, resources.getString(R.string.pref_name_record_setting));
			this.mListAdapter.add(recordItem);
		}
		
		if (func.showsSettingMenuSafeDriving()) {
			safeDriveItem = PrefListItem.newArrow(ITEM_SAFE_DRIVE_SETTING, resources.getString(R.string.pref_name_safedrive_setting));
			this.mListAdapter.add(safeDriveItem);
		}
		
		// The system settings row is added for every model and always comes last in the list.
		systemItem = PrefListItem.newArrow(ITEM_SYSTEM_SETTING, resources.getString(R.string.pref_name_system_setting));
		this.mListAdapter.add(systemItem);
	}
}
