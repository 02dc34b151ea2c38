/*
 * Represents one Wi-Fi network built either from a scan result or from a saved WifiConfiguration,
 * and carries its SSID, BSSID, security type, signal and connection state. The constructors fill
 * the fields through updateFromScanResult or updateFromConfiguration. update(WifiInfo,
 * NetworkInfo) then attaches the live connection, which isNetworkActive, compareTo and isConnected
 * read. connect and disConnect look up the saved entry by SSID and drive WifiManager. Two
 * sentinels run through the class: rssi equal to Integer.MAX_VALUE means no signal reading, and
 * networkId -1 means no saved configuration is known.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.lang.reflect.Field;
import java.util.List;

public class AccessPoint implements Comparable<AccessPoint>, Parcelable {
    static final String TAG = AccessPoint.class.getSimpleName();
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;

	private String ssid;
	private String bssid;
	private int security;
	/**
	 * Stays -1 unless a WifiConfiguration supplied it; at -1, matchesWifiInfo compares by SSID
	 * instead of by id.
	 */
	private int networkId;
	/**
	 * Integer.MAX_VALUE marks a missing reading: getLevel then returns -1 and compareTo sorts such
	 * entries after ones that have a reading.
	 */
	private int rssi;
	private WifiConfiguration wifiConfiguration;
	private WifiInfo wifiInfo;
	private NetworkInfo networkInfo;
	/**
	 * Filled by reflection only while the stored configuration is DISABLED; isInvalidPassword
	 * tests it against 3.
	 */
	private int disableReason;
	private int frequency;
	/**
	 * Set only by callers through setIsConnecting; connect itself never touches it.
	 */
	private boolean connecting;

	public static final Creator<AccessPoint> CREATOR = new AccessPointCreator();

	/**
	 * Scan-based instances have no wifiConfiguration, so the readDisableReason call leaves
	 * disableReason at 0.
	 */
	AccessPoint(ScanResult result) {
		this.rssi = Integer.MAX_VALUE;
		this.networkId = -1;
		updateFromScanResult(result);
		readDisableReason();
	}

	AccessPoint(WifiConfiguration configuration) {
		this.rssi = Integer.MAX_VALUE;
		this.networkId = -1;
		updateFromConfiguration(configuration);
		readDisableReason();
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Configuration, connection
	 * info, disableReason and the connecting flag are not carried, so they are null, 0 or false
	 * after unparceling.
	 */
	public AccessPoint(Parcel parcel) {
		ssid = parcel.readString();
		bssid = parcel.readString();
		security = parcel.readInt();
		networkId = parcel.readInt();
		rssi = parcel.readInt();
		frequency = parcel.readInt();
	}

	/**
	 * The first match wins, checked in the order WEP, PSK, EAP. For example,
	 * "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, and "[ESS]" alone gives SECURITY_NONE.
	 */
	private int securityFromScanResult(ScanResult result) {
		int security;
		if (result.capabilities.contains("WEP"))
			security = SECURITY_WEP;
		else if (result.capabilities.contains("PSK"))
			security = SECURITY_PSK;
		else if (result.capabilities.contains("EAP"))
			security = SECURITY_EAP;
		else
			security = SECURITY_NONE;
		return security;
	}

	/**
	 * Key-management bit 1 maps to PSK and bits 2 or 3 map to EAP; otherwise WEP is chosen only
	 * when WEP key slot 0 holds a value.
	 */
	private int securityFromConfiguration(WifiConfiguration configuration) {
		if (configuration.allowedKeyManagement.get(1))
			return SECURITY_PSK;
		else if (configuration.allowedKeyManagement.get(2)
				|| configuration.allowedKeyManagement.get(3))
			return SECURITY_EAP;
		else
			return configuration.wepKeys[0] == null ? SECURITY_NONE
					: SECURITY_WEP;
	}

	/**
	 * Needs connection info from update(WifiInfo, NetworkInfo); given that, a saved network counts
	 * as active in any state, and an unsaved one only when it is not DISCONNECTED.
	 */
	private boolean isNetworkActive() {
		return networkInfo != null
				&& (networkId != -1 || networkInfo.getState() != NetworkInfo.State.DISCONNECTED);
	}

	/**
	 * The WifiInfo SSID has its surrounding double quotes removed before comparing, because ssid
	 * is stored unquoted.
	 */
	private boolean matchesWifiInfo(WifiInfo info) {
		return networkId != -1 ? networkId == info.getNetworkId() : ssid
				.equals(Util.removeDoubleQuotes(info.getSSID()));
	}

	/**
	 * Any reflection failure is only printed, and disableReason then keeps its previous value.
	 */
	private void readDisableReason() {
		if (wifiConfiguration != null
				&& wifiConfiguration.status == WifiConfiguration.Status.DISABLED) {
			try {
				final Field field = WifiConfiguration.class.getField("disableReason");
				field.setAccessible(true);
				disableReason = field.getInt(wifiConfiguration);
				if(disableReason == 3)
					Logger.i(TAG, ssid + " invalid password");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateFromScanResult(ScanResult result) {
		frequency = result.frequency;
		ssid = result.SSID;
		// BSSIDs are upper-cased, so isEqualsMacAddress matches only when the caller also passes
		// upper case.
		bssid = result.BSSID == null ? null : result.BSSID.toUpperCase();
		security = securityFromScanResult(result);
		rssi = result.level;
	}

	private void updateFromConfiguration(WifiConfiguration configuration) {
		// A null configuration SSID becomes "" so that compareTo and hashCode can call methods on
		// ssid.
		ssid = configuration.SSID == null ? "" : Util.removeDoubleQuotes(configuration.SSID);
		bssid = configuration.BSSID == null ? null : configuration.BSSID.toUpperCase();
		security = securityFromConfiguration(configuration);
		networkId = configuration.networkId;
		wifiConfiguration = configuration;
	}

	/**
	 * Sort order: active networks first, then entries with a signal reading, then saved ones, then
	 * stronger signal, then SSID ignoring case. Example: two unsaved scanned APs at -50 and -80
	 * dBm give compareSignalLevel(-80, -50) < 0, so the -50 one sorts first.
	 */
	@Override
	public int compareTo(AccessPoint acessPoint) {
		if (isNetworkActive() && !acessPoint.isNetworkActive()) {
			return -1;
		} else if (!isNetworkActive() && acessPoint.isNetworkActive()) {
			return 1;
		}

		if (rssi != Integer.MAX_VALUE && acessPoint.rssi == Integer.MAX_VALUE) {
			return -1;
		} else if (rssi == Integer.MAX_VALUE
				&& acessPoint.rssi != Integer.MAX_VALUE) {
			return 1;
		}

		if (networkId != -1 && acessPoint.networkId == -1) {
			return -1;
		} else if (networkId == -1 && acessPoint.networkId != -1) {
			return 1;
		}

		int recommend;

		if ((recommend = WifiManager.compareSignalLevel(acessPoint.rssi, rssi)) != 0) {
			return recommend;
		}
		return ssid.compareToIgnoreCase(acessPoint.ssid);
	}

	public boolean connect(Context context, String password, boolean prevNetwork) {
		boolean ret = false;
		WifiConfiguration configuration = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
		configuration.SSID = "\"".concat(ssid).concat("\"");
		configuration.status = WifiConfiguration.Status.DISABLED;
		configuration.priority = 40;
		switch (getSecurity()) {
		case SECURITY_NONE:
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;

		case SECURITY_PSK:
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// Exactly 64 hex digits are passed unquoted as a raw key, and anything else is quoted
			// as a passphrase. An empty password leaves preSharedKey unset.
			if (password.length() != 0) {
				if (password.matches("[0-9A-Fa-f]{64}")) {
					configuration.preSharedKey = password;
				} else {
					configuration.preSharedKey = '"' + password + '"';
				}
			}
			break;

		case SECURITY_EAP:
			// EAP networks get no extra settings here.
			break;

		case SECURITY_WEP:
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			if (password.length() != 0) {
				int length = password.length();
				// Hex strings of 10, 26 or 58 digits are stored unquoted as raw WEP keys, and any
				// other text is quoted; an empty password leaves key slot 0 empty.
				if ((length == 10 || length == 26 || length == 58)
						&& password.matches("[0-9A-Fa-f]*")) {
					configuration.wepKeys[0] = password;
				} else {
					configuration.wepKeys[0] = '"' + password + '"';
				}
			}
		}
		// Clears the live state, so isConnected and isNetworkActive report false until the next
		// update(WifiInfo, NetworkInfo).
		networkInfo = null;

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Looks up the saved entry by quoted SSID rather than using the stored networkId. With
		// prevNetwork the existing entry is enabled as is; otherwise it is removed so the new
		// credentials replace it.
		int networkId = getNetworkId(context);
		if (networkId != -1) {
			if (prevNetwork) {
				ret = wifiManager.enableNetwork(networkId, true);
				Logger.d(TAG, "enableNetwork() 1: " + ret);
					return ret;
			}
			boolean re = wifiManager.removeNetwork(networkId);
			Logger.d(TAG, "removeNetwork() : " + re);
		}

		networkId = wifiManager.addNetwork(configuration);
		// addNetwork returns -1 on failure, so connect then returns false without enabling
		// anything.
		if (networkId == -1) {
			Logger.d(TAG, "fail addNetwork() : " + networkId);
			Log.d("aram", this + "connect() : " + networkInfo);
			return ret;
		}

		ret = wifiManager.enableNetwork(networkId, true);
		Logger.d(TAG, "enableNetwork() 2: " + ret);

		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Does nothing on a null context or when no saved entry has this SSID. It disables the entry
	 * rather than removing it, so a later connect with prevNetwork can re-enable it.
	 */
	public void disConnect(Context context) {
		if (context == null)
			return;
		try {
			int netId = getNetworkId(context);
			if (netId != -1) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiManager.disableNetwork(netId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Equality follows compareTo: the same active, reading and saved flags, a zero
	 * compareSignalLevel result, and the same SSID ignoring case.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AccessPoint)) {
			return false;
		} else {
			return compareTo((AccessPoint) o) == 0;
		}
	}

	public int getFrequency() {
		return frequency;
	}

	/**
	 * calculateSignalLevel with 5 levels yields 0 to 4; -1 is returned only when there is no
	 * reading.
	 */
	public int getLevel() {
		return rssi == Integer.MAX_VALUE ? -1
				: WifiManager.calculateSignalLevel(rssi, 5);
	}

	/**
	 * Falls back to the connected WifiInfo BSSID when no BSSID was stored.
	 */
	public String getMacAddress() {
		if (TextUtils.isEmpty(bssid)) {
			if (wifiInfo != null)
				return wifiInfo.getBSSID();
		}
		return bssid;

	}

	/**
	 * A null saved-network list is treated as not saved and yields -1.
	 */
	public int getNetworkId(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list == null)
			return -1;
		String ssidText = "\"".concat(ssid).concat("\"");
		for (WifiConfiguration c : list) {
			// Takes the first saved entry with the same SSID; a null entry SSID would
			// throw here.
			if (c.SSID.equals(ssidText)) {
				return c.networkId;
			}
		}
		return -1;
	}

	public int getRssi() {
		return rssi;
	}

	public int getSecurity() {
		return security;
	}

	public String getSsid() {
		return ssid;
	}

	@Override
	public int hashCode() {
		int result = 0;
		if (wifiInfo != null)
			result += 13 * wifiInfo.hashCode();
		result += 19 * rssi;
		result += 23 * networkId;
		result += 29 * ssid.hashCode();
		return result;
	}

	/**
	 * Treats frequencies strictly between 4900 and 5900 MHz as 5 GHz: 5180 gives true and 2437
	 * gives false.
	 */
	public boolean is5GAp() {
		return frequency > 4900 && frequency < 5900;
	}

	public boolean isConnected() {
		if (networkInfo != null) {
			Logger.d(TAG, "isConnected : " + networkInfo.toString());

			return networkInfo.isConnected();
		}
		return false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * Exact, case-sensitive comparison; an empty or null argument, or an empty stored BSSID, gives
	 * false.
	 */
	public boolean isEqualsMacAddress(String _bssid) {
		boolean match = false;
		
		Logger.i(TAG, "isEqualsMacAddress() :" + bssid + ", " + _bssid);
		
		if (TextUtils.isEmpty(_bssid))
			return match;
		
		if (!TextUtils.isEmpty(bssid) && bssid.equals(_bssid)) {
			match = true;
		}
		return match;
	}

	public boolean isInvalidPassword() {
		return disableReason == 3;
	}
	
	/**
	 * Needs equal SSID, frequency and BSSID. The other side's BSSID comes from getMacAddress, so
	 * its WifiInfo fallback applies, but this side's own bssid must be non-null.
	 */
	public boolean isSameAp(AccessPoint otherAp) {
		if (otherAp == null)
			return false;
		
		String otherSsid = otherAp.getSsid();
		if (ssid != null && otherSsid != null && ssid.equals(otherSsid)
				&& this.frequency == otherAp.getFrequency() && this.bssid != null
				&& otherAp.getMacAddress() != null && bssid.equals(otherAp.getMacAddress())) {
			return true;
		}
		
		return false;
	}

	public void setIsConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	/**
	 * Merges a further scan result for the same SSID and security: only a stronger level replaces
	 * rssi, yet any match returns true.
	 */
	protected boolean update(ScanResult result) {
		if (ssid.equals(result.SSID)
				&& security == securityFromScanResult(result)) {
			if (WifiManager.compareSignalLevel(result.level, rssi) > 0) {
				rssi = result.level;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On a match the live RSSI replaces the scanned one and the disable reason is re-read; a
	 * non-matching or null WifiInfo changes nothing.
	 */
	public boolean update(WifiInfo wifiInfo, NetworkInfo networkInfo) {
		if (wifiInfo == null) {
			return false;
		}

		if (matchesWifiInfo(wifiInfo)) {
			Logger.d(TAG, "update : " + (networkInfo == null ? null : networkInfo.toString()));

			rssi = wifiInfo.getRssi();
			this.wifiInfo = wifiInfo;
			this.networkInfo = networkInfo;
			readDisableReason();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The write order must stay in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(ssid);
		parcel.writeString(bssid);
		parcel.writeInt(security);
		parcel.writeInt(networkId);
		parcel.writeInt(rssi);
		parcel.writeInt(frequency);
	}
}
