/*
 * Keeps app-wide settings in one lazily created object, backed by the default SharedPreferences,
 * plus a few values worked out once at startup: a menu width in pixels, a config path, a log path
 * and a font loaded from assets. getInstance must run first with a Context, because it builds the
 * instance and calls initialize, which opens the preferences that nearly every other method uses.
 * Most getters read the stored value on each call, returning an empty string, false or 0 when the
 * key is absent. Setters write through one of the savePref overloads, and each of those overloads
 * commits synchronously. The two popup-disable flags are mirrored in fields and are reloaded from
 * preferences before every check.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class RuntimeEnv {

	/**
	 * Used as the log tag by setSsid.
	 */
	private static final String TAG = "RuntimeEnv";

	/**
	 * Public notification keys; of these, only the driving-shock key has a named getter and setter
	 * here, and the rest can be reached through getBooleanPref or savePref with the key name.
	 */
	public static final String PREF_NOTIFICATION_DRIVING_SHOCK	= "notification_driving_shock";
	public static final String PREF_NOTIFICATION_PARKING_SHOCK	= "notification_parking_shock";
	public static final String PREF_NOTIFICATION_FIRMWARE		= "notification_firmware";
	public static final String PREF_NOTIFICATION_GEOFENCE		= "notification_geofence";

	/**
	 * Saved values are looked up by these exact strings, so changing one would leave values saved
	 * under the old string unreadable through the matching getter.
	 */
	private final static String deviceUuidKey 			= "device_uuid";
	private final static String geofenceMonitoringKey 	= "geofence_monitoring_yn";
	private final static String uuidKey			 		= "uuid";

	/**
	 * Stored booleans read by loadPopupPrefs and written together by the no-argument savePref.
	 */
	private final static String popupAdasAndRecKey			= "popup_adas_and_rec";
	private final static String popupFastConnectionKey		= "popup_fastconnection";
		
	// for notification
	private final static String gcmIdKey 				= "gcm_id";
	private final static String gcmRegAppVersionKey 	= "gcm_reg_app_version";
	
	private final static String baiduChannelIdKey 		= "baidu_channel_id";
	private final static String baiduAppVersionKey 		= "baidu_app_version";
	private final static String dbVersionKey			= "db_version";
	private final static String newNotificationKey		= "is_new_notification";
	
	private final static String savedSsidKey			= "saved_ssid";
	private final static String savedSsidPasswordKey	= "saved_ssid_password";
	private final static String savedBssidKey			= "saved_bssid";
	private final static String savedNetworkSetupKey	= "saved_netwokr_setup";
	
	private final static String sessionIdKey 			= "session_id";
	private final static String emailIdKey 				= "email_id";
	private final static String emailPasswordKey		= "email_password";
	private final static String appVersionKey			= "app_version";

	private final static String separatorKeyName 		= "key";
	private final static String encryptionSaltKey 		= "salt";
	private final static String nicknameKey 			= "nickname";
	private final static String ldwsLineKey 			= "ldwslineyn";
	private final static String modelKey				= "model";
	private final static String safeVersionKey			= "safeversion";
	private final static String securityKeyName			= "security_key";
	
	
	public enum DisabledPopup
	{
		ADAS_AND_RECORDING,
		FAST_CONNECTION
	}
	
	/**
	 * Null until initialize runs, so any getter or setter called before getInstance(context) fails
	 * with a NullPointerException.
	 */
	private SharedPreferences prefs = null;
	
	/**
	 * Cached copies of the two popup flags; isPopupDisabled refreshes them and savePref() writes
	 * them back.
	 */
	private boolean popupAdasAndRecDisabled = false;
	private boolean popupFastConnectionDisabled = false;
	
	/**
	 * Fields such as separatorKey, encryptionSalt, modelId, networkSetup, ssid and uuid are set by
	 * their setters, but the getters read preferences, so these fields hold only the last value
	 * set in this process.
	 */
	private Typeface typeface 					= null;
	private String separatorKey 				= "";
	private String encryptionSalt 				= "";
	private String serverAppVersion				= "";
	private String modelId						= "";
	/**
	 * The 300 default is replaced in initialize with 305 dp converted to pixels.
	 */
	private int slideMenuWidth 					= 300;
	private boolean monitoringGeofence 			= false;

	private String localConfigPath 				= "/sdcard/setup.cfg";
	private String logDir 						= null;
	private String networkSetup 				= "";
	/**
	 * Kept only in memory: null until setLiveviewUrl is called, and not written to preferences.
	 */
	private String liveviewUrl 					= null;
	
	private String ssid 						= "";
	private String ssidPassword 				= "";
	private String bssid 						= "";
	
	
	private String vinNumber					= "";
	private String vdrNumber					= "";
	private String accountId					= "";
	private String password						= "";
	private String uuid							= "";
	private String securityKey					= null;
	
	/**
	 * A flag that was never stored reads as false.
	 */
	private void loadPopupPrefs()
	{
		popupAdasAndRecDisabled = prefs.getBoolean(popupAdasAndRecKey, false);
		popupFastConnectionDisabled = prefs.getBoolean(popupFastConnectionKey, false);
	}
	
	private void initialize(Context context) {
		
		// Preferences must be opened before loadPopupPrefs, which reads from them.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		loadPopupPrefs();
		
		// The float result is truncated by the cast; for example, at a display density of 1.5, 305
		// dp gives 457.5, stored as 457.
		slideMenuWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				305,
				context.getResources().getDisplayMetrics());
		
		// Concatenating the File from getFilesDir uses its path string, giving the app's private
		// files directory followed by /setup.cfg.
		localConfigPath = context.getFilesDir() + "/setup.cfg";
		
		logDir = Environment.getExternalStorageDirectory() + "/tiger_log";
		
		typeface = Typeface.createFromAsset(context.getAssets(), "tw-font.ttf");
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private RuntimeEnv() {
	}

	// singleton, only one instance can be allocated
	private static RuntimeEnv instance = null;

	/**
	 * Only the first call creates and initializes the instance with the given context; later calls
	 * return the same object and ignore their argument.
	 */
	public static RuntimeEnv getInstance(Context context) {
		if (instance == null) {
			instance = new RuntimeEnv();
			instance.initialize(context);
		}
		
		return instance;
	}
	
	/**
	 * The four login values are overwritten with empty strings rather than removed, and each
	 * setter commits separately. The database manager, taken from the application context, is then
	 * sent request 600 with "ALL".
	 */
	public void deleteLogoutPref() {
		setSessionId("");
		setEmailId("");
		setEmailPassword("");
		setNickname("");
		
		DatabaseManager.getSingleton(DashcamApplication.getContext()).requestDataBase(600, "ALL");
	}

	public String getBSSID() {
		return prefs.getString(savedBssidKey, "");
	}
	
	
	public String getBaiduAppVersion() {
		return prefs.getString(baiduAppVersionKey, "");
	}
	
	/**
	 * Unlike the named boolean getters, this always defaults to false, whatever the key.
	 */
	public boolean getBooleanPref(String prefName) {
		
		return prefs.getBoolean(prefName, false);
	}
	
	public int getDatabaseVersion() {
		return prefs.getInt(dbVersionKey, 0);
	}
	
	public String getDeviceUUID() {
		return prefs.getString(deviceUuidKey, "");
	}
	
	/**
	 * The stored boolean is autoboxed, so the result is never null.
	 */
	public Boolean getDrivingShock() {
		return prefs.getBoolean(PREF_NOTIFICATION_DRIVING_SHOCK, false);
	}
	
	public String getEmailId() {
		return prefs.getString(emailIdKey, "");
	}
	
	public String getEmailPasswrod() {
		return prefs.getString(emailPasswordKey, "");
	}
	
	public String getEncryptionSalt() {
		return prefs.getString(encryptionSaltKey, "");
	}
	
	public String getGCMRegAppVersion() {
		return prefs.getString(gcmRegAppVersionKey, "");
	}
	
	public String getGCMRegId() {
		return prefs.getString(gcmIdKey, "");
	}
	
	public boolean getIsNewNotification() {
		return prefs.getBoolean(newNotificationKey, false);
	}
	
	
	/**
	 * Defaults to true when unset, unlike the other named boolean getters.
	 */
	public boolean getLDWSLineYn() {
		return prefs.getBoolean(ldwsLineKey, true);
	} 
	
	public String getLiveviewUrl() {
		return liveviewUrl;
	}

	public String getLocalConfigPath() {
		return localConfigPath;
	}
	
	public String getLogDir() {
		return logDir;
	}
	
	public String getModelId() {
		return prefs.getString(modelKey, "");
	}

	public boolean getMonitoringGeofence() {
		return prefs.getBoolean(geofenceMonitoringKey, false);
	}
	
	public String getNetwokrSetup() {
		return prefs.getString(savedNetworkSetupKey, "");
	}
	
	public String getNickname() {
		return prefs.getString(nicknameKey, "");
	}
	
	public String getPrefBaiduChannelId() {
		return prefs.getString(baiduChannelIdKey, "");
	}

	public String getSSID() {
		return prefs.getString(savedSsidKey, "");
	}
	
	public String getSSIDPassword() {
		return prefs.getString(savedSsidPasswordKey, "");
	}
	
	public String getSecurityKey() {
		return prefs.getString(securityKeyName, "");
	}

	public String getSeparatorKey() {
		return prefs.getString(separatorKeyName, "");
	}
	
	public String getServerAppVersion() {
		return prefs.getString(appVersionKey, "");
	}
	
	public String getServerSafeVersion() {
		return prefs.getString(safeVersionKey, "");
	}
	
	
	public String getSessionId() {
		return prefs.getString(sessionIdKey, "");
	}
	
	
	public int getSlideMenuWidth() {
		return slideMenuWidth;
	}
	
	/**
	 * Returns null rather than an empty string when the key is absent, so callers can tell a
	 * missing value from a stored empty one.
	 */
	public String getStringPref(String prefName) {
		
		return prefs.getString(prefName, null);
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	
	public String getUUID() {
		return prefs.getString(uuidKey, "");
	}
	
	/**
	 * Reloads both flags before answering, so the result matches storage even when the key was
	 * written through savePref(String, boolean) instead of setPopupDisable.
	 */
	public boolean isPopupDisabled(DisabledPopup popup)
	{
		loadPopupPrefs();
		
		switch (popup) {
			case ADAS_AND_RECORDING:
				return popupAdasAndRecDisabled;
			case FAST_CONNECTION:
				return popupFastConnectionDisabled;
		}
		
		// Both enum constants return inside the switch, so this line is reached for neither of
		// them.
		return false;
	}
	
	/**
	 * Writes both cached popup flags in a single editor and a single commit.
	 */
	public void savePref() {
				
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(popupAdasAndRecKey, popupAdasAndRecDisabled);
		editor.putBoolean(popupFastConnectionKey, popupFastConnectionDisabled);
		
		editor.commit();
	}
	
	/**
	 * Each overload opens its own editor, puts one value and commits synchronously, so consecutive
	 * setter calls are separate writes.
	 */
	public void savePref(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(key, value);

		editor.commit();
	}
	
	public void savePref(String prefName, String prefValue) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(prefName, prefValue);

		editor.commit();
	}
	
	public void savePref(String prefName, boolean prefValue) {
		SharedPreferences.Editor editor = prefs.edit();
	
		editor.putBoolean(prefName, prefValue);
	
		editor.commit();
	}

	public void setBaiduAppVersion(String baiduAppVersion) {
		savePref(baiduAppVersionKey, baiduAppVersion);
	}
	
	public void setBaiduChannelId(String channelId) {
		savePref(baiduChannelIdKey, channelId);
	}

	public void setDatabaseVersion(int value) {
		savePref(dbVersionKey, value);
	}
	public void setDeviceUUID(String value) {
		savePref(deviceUuidKey, value);
	}
	/**
	 * Only the exact string "Y" stores true; "y", "N", an empty string or null all store false.
	 */
	public void setDrivingShock(String prefValue) {
		savePref(PREF_NOTIFICATION_DRIVING_SHOCK, "Y".equals(prefValue));
	}
	
	public void setEmailId(String prefValue) {
		savePref(emailIdKey, prefValue);
	}
	
	public void setEmailPassword(String prefValue) {
		savePref(emailPasswordKey, prefValue);
	}

	/**
	 * Updates the field before saving, so the field and the stored value match after the call.
	 */
	public void setEncryptionSalt(String value) {
		encryptionSalt = value;
		Log.d("CHECK", "set Encryption salt");
		savePref(encryptionSaltKey, encryptionSalt);
	}
	
	public void setGCMRegAppVersion(String value) {
		savePref(gcmRegAppVersionKey, value);
	}
	
	public void setGCMRegId(String value) {
		 savePref(gcmIdKey, value);
	}
	
	public void setIsNewNotification(boolean value) {
		savePref(newNotificationKey, value);
	}

	public void setLDWSLineYn(boolean prefValue) {
		savePref(ldwsLineKey, prefValue);
	}
	
	/**
	 * Changes only the in-memory value; nothing is persisted.
	 */
	public void setLiveviewUrl(String value) {
		liveviewUrl = value;
	}
	
	
	public void setModelId(String value) {
		modelId = value;
		savePref(modelKey, modelId);
	}
	

	/**
	 * Stores the flag that getMonitoringGeofence later reads back from preferences.
	 */
	public void setMonitoringGeofence(boolean prefValue) {
		monitoringGeofence = prefValue;
		savePref(geofenceMonitoringKey, monitoringGeofence);
	}
	
	
	public void setNetwokrSetup(String value) {
		networkSetup = value;
		Log.d("CHECK", "set shared Networksetup = " + networkSetup);
		savePref(savedNetworkSetupKey, networkSetup);
	}

	public void setNickname(String prefValue) {
		savePref(nicknameKey, prefValue);
	}
	
	/**
	 * Updates the chosen cached flag; the default branch returns before anything is saved.
	 */
	public void setPopupDisable(DisabledPopup popup, boolean value)
	{
		switch (popup) {
			case ADAS_AND_RECORDING:
				popupAdasAndRecDisabled = value;
				break;
			case FAST_CONNECTION:
				popupFastConnectionDisabled = value;
				break;
			default:
				return;
		}
		
		// Writes both flags, so the flag that was not chosen is saved with its last loaded or set
		// value.
		savePref();
	}
	
	public void setSecurityKey(String value) {
		savePref(securityKeyName, value);
	}
	
	public void setSeparatorKey(String value) {
		separatorKey = value;
		Log.d("CHECK", "set Separator key");
		savePref(separatorKeyName, separatorKey);
	}
	
	public void setServerAppVersion(String value) {
		serverAppVersion = value;
		savePref(appVersionKey, serverAppVersion);
	}
	
	public void setServerSafeVersion(String value) {
		 savePref(safeVersionKey, value);
	}
	
	public void setSessionId(String prefValue) {
		savePref(sessionIdKey, prefValue);
	}

	/**
	 * The SSID and BSSID are committed one after the other in two writes, SSID first.
	 */
	public void setSsid(String ssid, String bssid) {
		this.ssid = ssid;
		this.bssid = bssid;
		
		savePref(savedSsidKey, this.ssid);
		savePref(savedBssidKey, this.bssid);
		
		// The message includes both network names, but not the password.
		Logger.d(TAG, "SSID=" + ssid + ", BSSID=" + bssid + " saved");
	}
	
	/**
	 * The password is stored under its own key, separate from the SSID and BSSID written by
	 * setSsid.
	 */
	public void setSsidPassword(String ssidPassword) {
		
		this.ssidPassword = ssidPassword;
		
		savePref(savedSsidPasswordKey, this.ssidPassword);
	}
	
	/**
	 * Keeps the value in the field and persists it; getUUID reads the stored copy.
	 */
	public void setUUID(String value) {
		uuid = value;
		savePref(uuidKey, uuid);
	}
}
