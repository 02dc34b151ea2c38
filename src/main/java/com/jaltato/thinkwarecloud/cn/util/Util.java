package com.jaltato.thinkwarecloud.cn.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.PermissionActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Connection, permission, text and stream helpers. Not to be confused with common.Util.
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * Same permissions, in the same order, as PermissionActivity asks for.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Geofence radius choices, each row {label, metres}. Row 5 is the default.
     */
    private static final String[][] RADIUS_KM = {
            {"100m", "100"}, {"200m", "200"}, {"300m", "300"}, {"500m", "500"}, {"700m", "700"},
            {"1km", "1000"}, {"2km", "2000"}, {"3km", "3000"}, {"5km", "5000"}, {"10km", "10000"}
    };
    /**
     * Mile choices as {label, metres}, with metres rounded from the label. For example, 0.1mi is
     * 160.9 m and is stored as 161, and 10mi is 16093.4 m, stored as 16093.
     */
    private static final String[][] RADIUS_MILE = {
            {"0.1mi", "161"}, {"0.2mi", "322"}, {"0.3mi", "483"}, {"0.4mi", "644"}, {"0.5mi", "805"},
            {"1mi", "1609"}, {"2mi", "3219"}, {"3mi", "4828"}, {"5mi", "8047"}, {"10mi", "16093"}
    };

    /**
     * Runtime permissions exist above API 22 only. When one is missing the user is sent to
     * PermissionActivity, unless that screen is already in front.
     */
    public static boolean checkAllPermissionGranted() {
        Context context = DashcamApplication.getContext();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        for (String permission : REQUIRED_PERMISSIONS) {
            // The first missing permission decides, and later ones are not checked.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only the top task is fetched, because only its front activity is compared.
                List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                // This check keeps repeated calls from launching PermissionActivity again while it
                // is already in front.
                if (tasks.isEmpty() || !PermissionActivity.class.getName().equals(tasks.get(0).topActivity.getClassName())) {
                    Intent intent = new Intent(context, PermissionActivity.class);
                    // The context comes from DashcamApplication rather than an activity, and
                    // starting an activity from such a context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // False is returned even when the permission screen is already showing.
                return false;
            }
        }
        return true;
    }

    /**
     * True if any of the texts holds a comma, which the dashcam uses to separate SSID and password.
     */
    public static boolean checkContainSpecialCharacters(String[] texts) {
        // An empty array gives false. A null array or element throws NullPointerException.
        for (String text : texts) {
            if (text.contains(",")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApOn(Context context) {
        return com.jaltato.thinkwarecloud.cn.common.Util.isApOn(context);
    }

    /**
     * The phone is joined to a dashcam access point when the SSID carries the dashcam prefix.
     */
    public static boolean isBlackboxApConnected() {
        Context context = DashcamApplication.getContext();
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Without connection info or an SSID, there is no dashcam link to report.
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID wraps a UTF-8 name in double quotes, so they are stripped before the prefix
        // test. For example, "\"ABC\"" is compared as ABC.
        String ssid = com.jaltato.thinkwarecloud.cn.common.Util.removeDoubleQuotes(info.getSSID());
        // The prefix comparison is case-sensitive.
        return ssid.startsWith(context.getString(R.string.wifi_prefix));
    }

    public static boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Checks one network type even when another network is the active one. A type the device lacks
     * gives null and counts as not connected.
     */
    private static boolean isConnected(int networkType) {
        ConnectivityManager manager = (ConnectivityManager) DashcamApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(networkType);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is up, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The phone's own hotspot as "ssid|password", read through the hidden getWifiApConfiguration.
     * Any failure gives an empty string.
     */
    public static String getHotspotInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
            // A null configuration throws here and is caught below, like any reflection failure.
            return config.SSID + "|" + config.preSharedKey;
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getCountryCode() {
        // The region code of the configured locale, for example "GB".
        return DashcamApplication.getContext().getResources().getConfiguration().locale.getCountry();
    }

    public static String[][] getRadius(String unit) {
        // Anything other than exactly "mile", null included, gets the kilometre table.
        return "mile".equals(unit) ? RADIUS_MILE : RADIUS_KM;
    }

    /**
     * The label of a stored radius in metres, in the unit of the user's country. A value that is
     * not one of the choices is returned as it is.
     */
    public static String getRadiusData(String radius) {
        String code = getCountryCode();
        // Only GB and US, in either case, use miles. Every other country uses kilometres.
        String[][] options = getRadius(code.equalsIgnoreCase("gb") || code.equalsIgnoreCase("us") ? "mile" : "km");
        for (String[] option : options) {
            // The match is on the exact metres string. For a US user, "1609" gives "1mi", while
            // "1000" is not a mile choice and comes back as "1000".
            if (option[1].equals(radius)) {
                return option[0];
            }
        }
        return radius;
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date convertToDate(String text, String pattern) {
        try {
            // A new SimpleDateFormat per call is needed because the class is not thread-safe. Text
            // after a successful match is ignored, and a null text throws.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            Logger.w(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * An empty string for a null date.
     */
    public static String convertToString(Date date, String pattern) {
        // Uses the default locale and time zone, like convertToDate.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Reads the stream to its end as UTF-8. A read error ends the text where it happened.
     */
    public static String convertStreamToString(InputStream is) {
        byte[] bytes = convertInputStreamToByteArray(is);
        // A null from the byte reader becomes an empty string here.
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Null on a read error.
     */
    public static byte[] convertInputStreamToByteArray(InputStream is) {
        // The stream is not closed here. The caller keeps ownership of it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads up to 4096 bytes at a time. For example, a 10000-byte stream needs at least three
        // reads: 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = is.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.w(TAG, e.getLocalizedMessage());
            return null;
        }
        return out.toByteArray();
    }

    public static String getMd5(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the null return is not expected in
            // practice.
            return byteArrayToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * MD5 of the file's bytes from offset to the end; null when the file cannot be read.
     */
    public static String getMd5(String path, int offset) {
        // Declared outside the try so the finally block can close it.
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            in.skip(offset);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // The digest is 16 bytes, so the result is 32 hex characters.
            return byteArrayToHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.e(TAG, e.getLocalizedMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored because the digest is already returned or the
                    // error already logged.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 255 maps the signed byte to 0..255. For example, -1 becomes 255 and prints as
            // ff, and 10 prints as 0a.
            sb.append(String.format("%02x", b & 255));
        }
        return sb.toString();
    }

    /**
     * Drops the blanks and line breaks around a phone id read from the dashcam.
     */
    public static String clippingText(String text) {
        // trim removes characters up to U+0020 from both ends, which covers spaces, tabs, \r and
        // \n. A null text throws.
        return text.trim();
    }

    public static int generateViewId() {
        return com.jaltato.thinkwarecloud.cn.common.Util.generateViewId();
    }
}
