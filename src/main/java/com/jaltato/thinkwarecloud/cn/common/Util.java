/*
 * Static helpers for an Android app that links the phone to a device over Wi-Fi or the phone's own
 * hotspot. They cover Wi-Fi and hotspot control, version comparison, quoting and number parsing,
 * coloured text spans, file hashing and user messages. Most methods stand alone. A few chain
 * together: getPointColorString picks per-language character ranges and hands them to
 * getSpannableString, createWifiConfigurationWPA quotes through addDoubleQuota and
 * removeDoubleQuota, and showToast restyles through applyTypefaceRecursive. Shared state is
 * limited to one reused toast and an atomic view-id counter. Several methods read
 * DashcamApplication.getContext(), so the application context must exist before they are called.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    /**
     * One toast is created lazily and reused by every showToast call, so a new message replaces
     * the text of the previous one instead of queuing a second toast.
     */
    private static Toast toast = null;
    public static final String TAG = "Util";
    /**
     * Starts at 1 so the first id handed out by generateViewId is 1, never 0.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * Existing quotes are stripped first, so "abc" and "\"abc\"" both become "\"abc\"". A null
     * input gives "\"null\"" through string concatenation.
     */
    public static String addDoubleQuota(String str) {
        return "\"" + removeDoubleQuota(str) + "\"";
    }

    /**
     * Walks the tree depth-first. Containers are recursed into, and every TextView found,
     * including subclasses such as buttons, gets the typeface; other leaf views are left alone.
     */
    public static void applyTypefaceRecursive(ViewGroup group, Typeface typeface) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyTypefaceRecursive((ViewGroup) v, typeface);
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        }
    }

    /**
     * Requires the whole string to match Patterns.EMAIL_ADDRESS, so surrounding spaces make it
     * fail.
     */
    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Splits on dots and uses only the first two parts; a third part is ignored and fewer than two
     * parts throws. It returns true only when the app's first part is at least the server's and
     * its second part is strictly greater. Example: app "2.5.0" against server "2.4.9" gives 2>=2
     * and 5>4, true; "3.1" against "2.4" gives 1>4 false, so false.
     */
    public static boolean compareForcedUpgradeVersion(String appVersion, String serverVersion) {
        String[] appVersionSplit = appVersion.split("\\.");
        String[] serverVersionSplit = serverVersion.split("\\.");
        Logger.d("VersionCheck", "compared second version = " + Integer.parseInt(appVersionSplit[1]) + " : " + Integer.parseInt(serverVersionSplit[1]));
        return Integer.parseInt(appVersionSplit[0]) >= Integer.parseInt(serverVersionSplit[0]) && Integer.parseInt(appVersionSplit[1]) > Integer.parseInt(serverVersionSplit[1]);
    }

    /**
     * Compares part by part from the left and stops at the first difference: true if
     * cloudVersion's part is lower, false if higher, false when all parts match. Example: "1.2.3"
     * against "1.3.0" is equal at the first part, then 2<3 returns true. The loop runs over
     * cloudVersion's parts, so blackboxVersion needs at least as many.
     */
    public static boolean compareToFirmwareVersion(String cloudVersion, String blackboxVersion) {
        String[] blackboxVersionSplit = cloudVersion.split("\\.");
        String[] serverVersionSplit = blackboxVersion.split("\\.");
        for (int i = 0; i < blackboxVersionSplit.length; i++) {
            Logger.d("FirmwareUpdate", "Version compare v1 = " + blackboxVersionSplit[i] + "  :   v2 = " + serverVersionSplit[i]);
            if (Integer.parseInt(blackboxVersionSplit[i]) < Integer.parseInt(serverVersionSplit[i])) {
                return true;
            }
            if (Integer.parseInt(blackboxVersionSplit[i]) > Integer.parseInt(serverVersionSplit[i])) {
                return false;
            }
        }
        return false;
    }

    /**
     * Tries to switch the phone's hotspot on or off. It returns true only when the reflective call
     * succeeds; every path that opens a settings screen, and any failure, returns false so the
     * caller knows the user must act.
     */
    public static boolean configApState(Context context, boolean wifiSwitch) {
        WifiManager wifimanager = (WifiManager) context.getSystemService("wifi");
        try {
            if (wifiSwitch) {
                // Turning the hotspot on starts by turning Wi-Fi off.
                wifimanager.setWifiEnabled(false);
            }
            Method method = null;
            // From API 23 on, without write-settings permission, the user is sent to grant it and
            // nothing is toggled; this check runs before the API-level branches, so it also
            // applies from API 26 on.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
                Intent goToSettings = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                goToSettings.setData(Uri.parse("package:" + context.getPackageName()));
                goToSettings.addFlags(268435456);
                try {
                    context.startActivity(goToSettings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT < 26) {
                // Hidden API, only reachable through reflection before Android O
                try {
                    method = wifimanager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
                    // A null configuration is passed, so the hotspot uses whatever configuration
                    // is already stored.
                    method.invoke(wifimanager, new Object[]{null, Boolean.valueOf(wifiSwitch)});
                    return true;
                } catch (Exception e2) {
                    try {
                        // When the reflective call fails, the user is sent to a settings screen
                        // instead.
                        Intent goToSettings2 = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        try {
                            context.startActivity(goToSettings2);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            } else {
                Intent goToSettings3 = null;
                try {
                    // From API 26 on no toggle is attempted: switching off opens the Wi-Fi
                    // settings screen and switching on opens the tethering screen.
                    if (!wifiSwitch) {
                        goToSettings3 = new Intent("android.intent.action.MAIN", (Uri) null);
                        goToSettings3.addCategory("android.intent.category.LAUNCHER");
                        goToSettings3.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                        goToSettings3.setFlags(268435456);
                        context.startActivity(goToSettings3);
                    } else {
                        goToSettings3 = new Intent("android.intent.action.MAIN", (Uri) null);
                        goToSettings3.addCategory("android.intent.category.LAUNCHER");
                        goToSettings3.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                        goToSettings3.setFlags(268435456);
                        context.startActivity(goToSettings3);
                    }
                } catch (Exception e5) {
                    try {
                        // If the specific screen cannot be started, the general settings screen is
                        // tried.
                        goToSettings3 = new Intent("android.settings.SETTINGS");
                        context.startActivity(goToSettings3);
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                }
            }
            return false;
        } catch (Exception e7) {
            e7.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a configuration with SSID and key in the quoted form the Wi-Fi framework expects for
     * plain-text values. It is marked hidden so the network can be joined even when it does not
     * broadcast its name. The bitsets receive fixed index sets.
     */
    public static WifiConfiguration createWifiConfigurationWPA(String ssid, String password) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = addDoubleQuota(ssid);
        wifiConfig.preSharedKey = addDoubleQuota(password);
        wifiConfig.hiddenSSID = true;
        wifiConfig.allowedKeyManagement.set(1);
        wifiConfig.allowedProtocols.set(1);
        wifiConfig.allowedProtocols.set(0);
        wifiConfig.allowedGroupCiphers.set(2);
        wifiConfig.allowedGroupCiphers.set(3);
        wifiConfig.allowedPairwiseCiphers.set(1);
        wifiConfig.allowedPairwiseCiphers.set(2);
        return wifiConfig;
    }

    public static String formatIpv4(int ipv4) {
        return String.format("%d.%d.%d.%d", new Object[]{Integer.valueOf(ipv4 & 255), Integer.valueOf((65280 & ipv4) >> 8), Integer.valueOf((16711680 & ipv4) >> 16), Integer.valueOf((-16777216 & ipv4) >>> 24)});
    }

    /**
     * A compare-and-set loop makes this safe across threads: if another thread changed the counter
     * between get and set, it retries.
     */
    public static int generateViewId() {
        int result;
        int newValue;
        do {
            result = viewIdCounter.get();
            newValue = result + 1;
            // Wrapping past 16777215 back to 1 keeps every id in 1..16777215, so the top byte is
            // always zero.
            if (newValue > 16777215) {
                newValue = 1;
            }
        } while (!viewIdCounter.compareAndSet(result, newValue));
        // Returns the value before the increment: the first call gives 1 and leaves 2 in the
        // counter.
        return result;
    }

    /**
     * Returns the text after the last slash, e.g. "/dcim/a.mp4" gives "a.mp4". split drops
     * trailing empty parts, so "a/b/" gives "b", and a string without a slash comes back whole.
     */
    public static String getFilename(String s) {
        String[] parts = s.split("/");
        return parts[parts.length - 1];
    }

    /**
     * Linear scan that returns the first match, e.g. {5,7,7} with 7 gives 1, or -1 when absent.
     */
    public static int getIndexByValue(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Two-letter code of the current configuration locale, such as "en"; the country is not
     * included.
     */
    public static String getLanguage() {
        return DashcamApplication.getContext().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Reads the file in 512-byte chunks into the digest and returns 32 lowercase hex characters.
     */
    public static String getMD5(String filepath) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buff = new byte[512];
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filepath);
            while (true) {
                // Any read that returns 0 or less ends the loop, including the -1 at end of file.
                int i = in.read(buff);
                if (i > 0) {
                    digest.update(buff, 0, i);
                } else {
                    break;
                }
            }
        } catch (NoSuchAlgorithmException ex) {
            // Errors are only logged. If the file cannot be opened or a read fails, the hash
            // covers just the bytes read so far, possibly none, rather than signalling failure.
            Logger.e(TAG, ex.getLocalizedMessage());
        } catch (IOException ex2) {
            Logger.e(TAG, ex2.getLocalizedMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
        byte[] hashValue = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i2 = 0; i2 < hashValue.length; i2++) {
            // Masking with 255 turns a signed byte such as -1 into 255, so it prints "ff" instead
            // of a negative number.
            sb.append(String.format("%02x", new Object[]{Integer.valueOf(hashValue[i2] & 255)}));
        }
        String result = sb.toString();
        Logger.d(TAG, "Generated MD5=" + result);
        return result;
    }

    /**
     * Looks up a string from the application's manifest meta-data. It returns null when the
     * context or key is null, the package lookup fails, there is no meta-data, or the key is
     * absent.
     */
    public static String getMetaValue(Context context, String key) {
        String value = null;
        if (!(context == null || key == null)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                Bundle apMetaData = null;
                if (ai != null) {
                    apMetaData = ai.metaData;
                }
                if (apMetaData != null) {
                    value = apMetaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Colours parts of a localized string resource. Each table has one row per locale, and a row
     * holds flattened start/end character pairs for that language's wording. It returns null for a
     * resource without a table.
     */
    public static SpannableString getPointColorString(int stringId, String color) {
        Locale locale = DashcamApplication.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String area = locale.getCountry();
        ArrayList<String> list = new ArrayList<>(Arrays.asList(new String[]{"en", "ko", "de", "es", "fr", "it", "ja", "pt", "ru", "th"}));
        // Rows follow the language list, then simplified and traditional Chinese
        int localeIndex = list.size();
        // Index 10 is used for any Chinese locale and 11 replaces it when the country matches
        // traditional Chinese.
        int DEFAULT_LOCALE_INDEX = list.size() + 1;
        if (list.contains(language)) {
            localeIndex = list.indexOf(language);
        } else if (TextUtils.equals(language, Locale.CHINA.getLanguage())) {
            if (TextUtils.equals(area, Locale.TRADITIONAL_CHINESE.getCountry())) {
                localeIndex = DEFAULT_LOCALE_INDEX;
            }
        } else {
            // Every language not listed and not Chinese falls back to row 0, the English offsets.
            localeIndex = 0;
        }
        int[][] Main_Index = (int[][]) null;
        if (stringId == R.string.msg_blackbox_first_connect) {
            Main_Index = new int[][]{new int[]{0, 7}, new int[]{6, 10}, new int[]{0, 7}, new int[]{1, 10}, new int[]{11, 22}, new int[]{0, 7}, new int[]{10, 12}, new int[]{0, 10}, new int[]{44, 53}, new int[]{13, 23}, new int[]{3, 8}, new int[]{0, 3}};
        } else if (stringId == R.string.msg_blackbox_wifi_setting_2) {
            Main_Index = new int[][]{new int[]{0, 22}, new int[]{12, 24}, new int[]{0, 10, 27, 34}, new int[]{0, 20}, new int[]{0, 27}, new int[]{0, 20}, new int[]{10, 28}, new int[]{0, 23}, new int[]{0, 20}, new int[]{0, 12}, new int[]{0, 2, 10, 18}, new int[]{0, 3, 11, 19}};
        } else if (stringId == R.string.permission_description_2) {
            Main_Index = new int[][]{new int[]{4, 10}, new int[]{3, 7}, new int[]{15, 21}, new int[]{6, 17}, new int[]{8, 17}, new int[]{6, 14}, new int[]{9, 13}, new int[]{9, 16}, new int[]{8, 15}, new int[]{7, 14}, new int[]{2, 7}, new int[]{3, 8}};
        } else if (stringId == R.string.msg_blackbox_wifi_setting_5) {
            Main_Index = new int[][]{new int[]{37, 89}, new int[]{17, 43}, new int[]{36, 88}, new int[]{41, 93}, new int[]{44, 99}, new int[]{40, 93}, new int[]{20, 52}, new int[]{28, 80}, new int[]{40, 105}, new int[]{15, 62}, new int[]{15, 42}, new int[]{16, 41}};
        } else if (stringId == R.string.str_select_connect_mode_hotspot_1) {
            Main_Index = new int[][]{new int[]{26, 34}, new int[]{0, 3}, new int[]{4, 12}, new int[]{13, 19}, new int[]{16, 22}, new int[]{18, 26}, new int[]{0, 7}, new int[]{19, 27}, new int[]{12, 26}, new int[]{22, 30}, new int[]{3, 5}, new int[]{6, 8}};
        } else if (stringId == R.string.str_select_connect_mode_wifi_1) {
            Main_Index = new int[][]{new int[]{26, 32}, new int[]{0, 5}, new int[]{4, 10}, new int[]{13, 19}, new int[]{16, 22}, new int[]{18, 24}, new int[]{0, 5}, new int[]{19, 25}, new int[]{13, 19}, new int[]{18, 24}, new int[]{3, 9}, new int[]{6, 12}};
        } else if (stringId == R.string.str_connection_help_hotspot_connection) {
            Main_Index = new int[][]{new int[]{12, 19}, new int[]{0, 5}, new int[]{5, 12}, new int[]{13, 25}, new int[]{17, 24}, new int[]{17, 24}, new int[]{0, 7}, new int[]{12, 19}, new int[]{13, 26}, new int[]{13, 20}, new int[]{2, 4}, new int[]{2, 4}};
        } else if (stringId == R.string.str_connection_help_wifi_connection) {
            Main_Index = new int[][]{new int[]{12, 17}, new int[]{0, 7}, new int[]{4, 10}, new int[]{5, 9}, new int[]{17, 22}, new int[]{17, 22}, new int[]{0, 5}, new int[]{13, 18}, new int[]{15, 20}, new int[]{14, 19}, new int[]{3, 8}, new int[]{3, 8}};
        }
        // Each table has 12 rows, so every index chosen above is in range; null here means the
        // string id has no table.
        if (Main_Index == null || Main_Index.length <= localeIndex) {
            return null;
        }
        // Pairs the flat row. Example: row {0, 10, 27, 34} becomes [[0,10],[27,34]], and an odd
        // trailing number would be dropped by the integer division.
        int[][] grouped_Index = new int[Main_Index[localeIndex].length / 2][2];
        for (int i = 0; i < grouped_Index.length; i++) {
            grouped_Index[i][0] = Main_Index[localeIndex][i * 2];
            grouped_Index[i][1] = Main_Index[localeIndex][(i * 2) + 1];
        }
        // Offsets are applied to the text of the current locale, so they only line up if the
        // translation matches its row.
        return getSpannableString(DashcamApplication.getContext().getString(stringId), color, grouped_Index);
    }

    /**
     * Applies one foreground colour to each [start, end) range. Color.parseColor takes forms such
     * as "#FF0000".
     */
    public static SpannableString getSpannableString(String contentText, String color, int[][] pointIndex) {
        // Returns null for empty text or colour, or when the first range is empty-start invalid:
        // start below 0 or at/after the end of the text, end before start, or end past the text
        // length.
        if (TextUtils.isEmpty(contentText) || TextUtils.isEmpty(color) || pointIndex[0][0] < 0 || pointIndex[0][0] >= contentText.length() || pointIndex[0][1] < pointIndex[0][0] || pointIndex[0][1] > contentText.length()) {
            return null;
        }
        SpannableString pointText = new SpannableString(contentText);
        for (int i = 0; i < pointIndex.length; i++) {
            // A new span object is created per range, since one span instance cannot be attached
            // at several positions.
            pointText.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pointIndex[i][0], pointIndex[i][1], 33);
        }
        return pointText;
    }

    public static String getVersionString(int versionInt) {
        return String.format("%d.%02d.%02d.%02d", new Object[]{Integer.valueOf((-16777216 & versionInt) >> 24), Integer.valueOf((16711680 & versionInt) >> 16), Integer.valueOf((65280 & versionInt) >> 8), Integer.valueOf(versionInt & 255)});
    }

    /**
     * Looks for the device's own IPv4 address on a Wi-Fi or hotspot interface.
     */
    public static String getWifiApIpAddress() {
        String ipAddressResult = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // "swlan" is tested first because it also contains "wlan"; a match there returns
                // the first non-loopback IPv4 address at once.
                if (networkInterface.getName().contains("swlan")) {
                    Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
                    while (true) {
                        if (!addrs.hasMoreElements()) {
                            break;
                        }
                        InetAddress inetAddress = addrs.nextElement();
                        // Only 4-byte addresses pass, so IPv6 addresses on the same interface are
                        // skipped.
                        if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4) {
                            Log.d("Util", inetAddress.getHostAddress());
                            return inetAddress.getHostAddress();
                        }
                    }
                } else if (networkInterface.getName().contains("wlan")) {
                    Enumeration<InetAddress> addrs2 = networkInterface.getInetAddresses();
                    while (true) {
                        if (addrs2.hasMoreElements()) {
                            InetAddress inetAddress2 = addrs2.nextElement();
                            if (!inetAddress2.isLoopbackAddress() && inetAddress2.getAddress().length == 4) {
                                Log.d("Util", inetAddress2.getHostAddress());
                                // For plain "wlan" interfaces the scan continues, so the last IPv4
                                // address found wins unless a later "swlan" interface returns
                                // first.
                                ipAddressResult = inetAddress2.getHostAddress();
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Util", ex.toString());
        }
        // When no address is found, this falls back to the setting dashcam.hotspot.ip, by default
        // the usual default gateway address of an Android hotspot.
        return TextUtils.isEmpty(ipAddressResult) ? System.getProperty("dashcam.hotspot.ip", "192.168.43.1") : ipAddressResult;
    }

    /**
     * Returns true only when getWifiState() reports state 3; the connection info fetched next is
     * not used.
     */
    public static boolean getWificheck(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService("wifi");
        if (wm.getWifiState() != 3) {
            return false;
        }
        wm.getConnectionInfo();
        return true;
    }

    /**
     * Asks the hidden isWifiApEnabled method through reflection. Any Throwable, including a
     * missing method, gives false, so false also covers "could not tell".
     */
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService("wifi");
        try {
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled", new Class[0]);
            method.setAccessible(true);
            return ((Boolean) method.invoke(wifimanager, new Object[0])).booleanValue();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Accepts three contiguous code ranges plus the single value 45. Example: 50 and 100 are
     * accepted, 46 and 32 are rejected.
     */
    public static boolean isPasswordCode(int asc) {
        return (asc >= 48 && asc <= 57) || (asc >= 97 && asc <= 122) || ((asc >= 65 && asc <= 90) || asc == 45);
    }

    /**
     * Case-sensitive exact match against the communication_models array. A null model matches
     * nothing, and resource errors are logged and give false.
     */
    public static boolean isSupportCloudFunctionModel(Context mContext, String model) {
        try {
            for (String m : mContext.getResources().getStringArray(R.array.communication_models)) {
                if (m.equals(model)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the system Wi-Fi settings screen through the caller's context.
     */
    public static void moveToWifiSetting(Context context) {
        context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * Parses in base 10 and returns defaultValue on any NumberFormatException, including null,
     * empty, spaces or overflow such as "3000000000". A leading '+' or '-' is accepted.
     */
    public static int parseInt(String input, int defaultValue) {
        int result = defaultValue;
        try {
            return Integer.parseInt(input, 10);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "Numberformatexception input=" + input + ", returns default value");
            return result;
        }
    }

    /**
     * Same contract as parseInt but for long, so "3000000000" parses and only values beyond the
     * long range fall back.
     */
    public static long parseLong(String input, long defaultValue) {
        long result = defaultValue;
        try {
            return Long.parseLong(input, 10);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "NumberFormatException input=" + input + ", returns default value");
            return result;
        }
    }

    public static void releaseSingletons() {
    }

    /**
     * Strips at most one leading and one trailing quote, each on its own. Examples: "\"abc\""
     * gives "abc", "\"abc" gives "abc", and "\"" gives "". Null comes back as null.
     */
    public static String removeDoubleQuota(String str) {
        if (str == null) {
            return null;
        }
        String result = str;
        if (str.length() > 0) {
            if (str.charAt(0) == '\"') {
                result = str.substring(1);
            } else {
                result = str;
            }
        }
        if (result.length() <= 0 || result.charAt(result.length() - 1) != '\"') {
            return result;
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Strips quotes only when both ends have one and the string is at least two characters long.
     * Examples: "\"abc\"" gives "abc", "\"abc" is unchanged, and "\"" is unchanged. Null becomes
     * "", unlike removeDoubleQuota.
     */
    public static String removeDoubleQuotes(String input) {
        if (input == null) {
            return "";
        }
        int len = input.length();
        if (len <= 1 || input.charAt(0) != '\"' || input.charAt(len - 1) != '\"') {
            return input;
        }
        return input.substring(1, len - 1);
    }

    /**
     * Passes the flag straight to WifiManager.setWifiEnabled; the result of that call is not
     * reported.
     */
    public static void setWifiEnable(Context context, boolean wifiSwitch) {
        ((WifiManager) context.getSystemService("wifi")).setWifiEnabled(wifiSwitch);
    }

    /**
     * Shows a one-button dialog whose message is chosen from the error code. The second button is
     * hidden.
     */
    public static void showErrorDialog(Context context, int error) {
        MessageDialog dialogErrorConnection = new MessageDialog(context);
        dialogErrorConnection.setTitle(R.string.error);
        dialogErrorConnection.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        dialogErrorConnection.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(8);
        int msg;
        switch (error) {
            case -101:
                msg = R.string.error_json;
                break;
            case -100:
                msg = R.string.error_io;
                break;
            case -26:
                msg = R.string.error_26;
                break;
            case -25:
                msg = R.string.error_25;
                break;
            case -24:
                msg = R.string.error_24;
                break;
            case -23:
                msg = R.string.error_23;
                break;
            case -22:
                msg = R.string.error_22;
                break;
            case -21:
                msg = R.string.error_21;
                break;
            case -20:
                msg = R.string.error_20;
                break;
            case -19:
                msg = R.string.error_19;
                break;
            case -18:
                msg = R.string.error_18;
                break;
            case -17:
                msg = R.string.error_17;
                break;
            case -16:
                msg = R.string.error_16;
                break;
            case -14:
                msg = R.string.error_14;
                break;
            case -13:
                msg = R.string.error_13;
                break;
            case -9:
                msg = R.string.error_9;
                break;
            case -8:
                msg = R.string.error_8;
                break;
            case -7:
                msg = R.string.error_7;
                break;
            case -5:
                msg = R.string.error_5;
                break;
            case -4:
                msg = R.string.error_4;
                break;
            case -3:
                msg = R.string.error_3;
                break;
            case -2:
                msg = R.string.error_1;
                break;
            // Any code not listed, including -1, -6, -10 to -12 and -15, shows the undefined
            // message.
            default:
                msg = R.string.undefined;
                break;
        }
        dialogErrorConnection.setMainText(msg);
        dialogErrorConnection.show();
    }

    /**
     * Does nothing for a null context or empty text. Any exception while building or showing the
     * toast is swallowed so callers never fail here.
     */
    public static void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            try {
                if (toast == null) {
                    // The toast is built with the context of the first call, and later calls reuse
                    // that same toast.
                    toast = Toast.makeText(context, text, 0);
                } else {
                    toast.setText(text);
                }
                // The typeface is applied again on every show, because setText may reset the text
                // view. A text toast from Android 11 on has no view of its own.
                if (toast.getView() != null) {
                    applyTypefaceRecursive((ViewGroup) toast.getView(), RuntimeEnv.getInstance(DashcamApplication.getContext()).getTypeface());
                }
                toast.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sorts the list in place with WifiLevelComparator. An IllegalArgumentException from the sort
     * is logged and not rethrown, so the order is not guaranteed after it.
     */
    public static void sortWifiLevel(List<ScanResult> list) {
        try {
            Collections.sort(list, new WifiLevelComparator());
        } catch (IllegalArgumentException ex) {
            Logger.w(TAG, ex.getLocalizedMessage());
        }
    }

    public static void updateUIEvent() {
        // Delegates to the shared AmbaConnection instance.
        AmbaConnection.getInstance().extendTimeout();
    }

    /**
     * Compares the installed app's versionName with serverVersion. Each must have exactly three
     * dot-separated integers: fewer dots make substring throw, and a fourth part leaves a dot that
     * parseInt rejects.
     */
    public static String versionAndUpgradeCheck(String serverVersion) {
        PackageInfo pi = null;
        try {
            pi = DashcamApplication.getContext().getPackageManager().getPackageInfo(DashcamApplication.getContext().getPackageName(), 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String strVersion = pi.versionName;

        int appMajorVersion = Integer.parseInt(strVersion.substring(0, strVersion.indexOf(".")));
        String appVersionRest = strVersion.substring(strVersion.indexOf(".") + 1);
        int appMinorVersion = Integer.parseInt(appVersionRest.substring(0, appVersionRest.indexOf(".")));
        int appSubVersion = Integer.parseInt(appVersionRest.substring(appVersionRest.indexOf(".") + 1));

        int serverMajorVersion = Integer.parseInt(serverVersion.substring(0, serverVersion.indexOf(".")));
        String serverVersionRest = serverVersion.substring(serverVersion.indexOf(".") + 1);
        int serverMinorVersion = Integer.parseInt(serverVersionRest.substring(0, serverVersionRest.indexOf(".")));
        int serverSubVersion = Integer.parseInt(serverVersionRest.substring(serverVersionRest.indexOf(".") + 1));

        // Precedence: a higher server first or second part gives "major", a higher third part with
        // the first two equal gives "minor", and everything else gives "equal", including a server
        // version older than the app. Example: app "1.2.3" against "1.3.0" gives "major", against
        // "1.2.5" gives "minor", and against "1.1.9" gives "equal".
        if(serverMajorVersion > appMajorVersion){
            return "major";
        }
        else if(serverMajorVersion >= appMajorVersion){
            if(serverMinorVersion > appMinorVersion){
                return "major";
            }
            else if(serverMinorVersion >= appMinorVersion){
                if(serverSubVersion > appSubVersion){
                    return "minor";
                }
                else{
                    return "equal";
                }
            }
            else{
                return "equal";
            }
        }
        else{
            return "equal";
        }
    }
}
