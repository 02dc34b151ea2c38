/*
 * Shows dashcam details (micom version, storage space and GPS state) from status values cached by
 * the shared AmbaConnection. When a cached value is missing, the matching update request is sent
 * with a callback that holds this fragment. onResume requests the setting file and space status
 * each time it finds a connection. The screen pops itself off the back stack when the connection
 * is NotConnected, whether on resume or on a state change.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus.Device;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus.Gps;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag.ButtonType;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.Locale;

public class BlackboxInfoFrag extends MachLinkFragment{
	
	private static final String TAG = "BlackboxInfoFrag";
	
	private RelativeLayout microLayout;
	private RelativeLayout gpsLayout;
	
	TextView modelNameText;
	TextView firmwareVersionText;
	TextView safeCameraVersionText;
	TextView micomVersionText;
	private TextView memorySizeText;
	TextView localIdText;
	
	private TextView gpsInfoText;
	
	private AmbaSetting setting;
	/**
	 * Shared connection singleton, set in onCreate before any view or request code uses it.
	 */
	AmbaConnection connection;
	
	final void requestGpsStatus() {
		connection.updateGpsStatus(new GpsStatusCallback(this));
	}
	
	private void requestSpaceStatus() {
		connection.updateSpaceStatus(new SpaceStatusCallback(this));
	}
	
	private void requestSettingFile() {
		connection.downloadSettingFile(new SettingFileCallback(this));
	}
	
	/**
	 * Shows "-" while no GPS status is cached and requests one. Otherwise Connected and Connecting
	 * each get their own string, and every other value shows the failure text.
	 */
	final void refreshGpsInfo() {
		final Gps status = connection.getCachedGpsStatus();
		
		String gpsInfoString = "-";
		if (status == null) {
			requestGpsStatus();
		} else {
			Logger.v(TAG, "getGpsConnString = " + status.connection);
			switch (status.connection) {
			case Connected:
				gpsInfoString = getResources().getString(R.string.gps_connected);
				break;
				
			case Connecting:
				gpsInfoString = getResources().getString(R.string.gps_connecting);
				break;
				
			default:
				gpsInfoString = getResources().getString(R.string.gps_failed);
				break;
			}
		}
		gpsInfoText.setText(gpsInfoString);
	}
	
	/**
	 * Uses the cached device status if there is one and otherwise sends an update request; the
	 * micom text is filled only from a cached value.
	 */
	private void refreshDeviceInfo() {
		device = connection.getCachedDeviceStatus();
		if (device == null) {
		    connection.updateDeviceStatus(new DeviceStatusCallback(this));
		} else {
			micomVersionText.setText(String.valueOf(device.micomVersion));
		}
	}
	
	Device device;
	private AmbaRemoteStatus.Space spaceStatus;
	/**
	 * Converts the cached kilobyte counts to gigabytes by dividing twice by 1024. For example,
	 * freeKb 31457280 and totalKb 62914560 show as "30.0GB/60.0GB", using the default locale's
	 * decimal separator.
	 */
	final void refreshSpaceInfo() {
		spaceStatus = connection.getCachedSpaceStatus();
		
		final double freeKb = spaceStatus.freeKb / 1024.0 / 1024.0;
		final double totalKb = spaceStatus.totalKb  / 1024.0 / 1024.0;
		
		String info = String.format(Locale.getDefault(),
				"%.1fGB/%.1fGB", freeKb, totalKb);
		
		memorySizeText.setText(info);
	}
	
	/**
	 * Takes getCopy() of the connection's setting on the first call and keeps it; later calls
	 * return that same stored object.
	 */
	protected AmbaSetting getSetting() {
		if (setting == null) {
			setting = AmbaConnection.getInstance().getSetting().getCopy();
		}
		return setting;
	}
	
	@Override
	public void onAmbaStateChanged() {
		super.onAmbaStateChanged();
		
		if (connection.getConnectionState().equals(AmbaConnectionState.NotConnected)) {
			mActivity.getSupportFragmentManager().popBackStack();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = AmbaConnection.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_blackbox_info, container, false);
		
		this.microLayout = (RelativeLayout) view.findViewById(R.id.relative_micom);
		this.gpsLayout = (RelativeLayout) view.findViewById(R.id.relative_gps_info);
		this.modelNameText = (TextView) view.findViewById(R.id.pref_model_name);
		this.firmwareVersionText = (TextView) view.findViewById(R.id.pref_firmware_ver);
		this.safeCameraVersionText = (TextView) view.findViewById(R.id.pref_safe_camera_ver);
		this.micomVersionText = (TextView) view.findViewById(R.id.pref_micom_ver);
		this.memorySizeText = (TextView) view.findViewById(R.id.pref_memory_size);
		this.localIdText = (TextView) view.findViewById(R.id.pref_local_id);
		this.gpsInfoText = (TextView) view.findViewById(R.id.pref_gps_info);
		
		// The micom row appears only for models that support it, and only then is device status
		// read or requested.
		if (ModelFunction.get().supportsMicomVersion()) {
			this.microLayout.setVisibility(View.VISIBLE);
			refreshDeviceInfo();
		} else {
			this.microLayout.setVisibility(View.GONE);
		}
		this.gpsLayout.setOnClickListener(new GpsInfoClickListener(this));
		
		mActivity.applyTypefaceRecursive((ViewGroup) view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mTitlebar.setTitle(R.string.menu_blackbox_info);
		mTitlebar.setButtons(ButtonType.BACK, ButtonType.HIDDEN, ButtonType.HIDDEN);
		mTitlebar.showBadgeButton(false);
		mTitlebar.setListener(mCommonTitleListener);
		
		// Popping here covers a connection that dropped while another screen was on top.
		if (connection.getConnectionState().equals(AmbaConnectionState.NotConnected)) {
			mActivity.getSupportFragmentManager().popBackStack();
		} else {
			this.requestSettingFile();
			this.requestSpaceStatus();
		}
	}
}
