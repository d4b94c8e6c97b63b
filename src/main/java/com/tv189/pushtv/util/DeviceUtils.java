/*
 * Static helpers that report this box's build fields, fixed terminal and OS labels, app version,
 * Wi-Fi and telephony identifiers, and network state. Each system-service lookup runs fresh on
 * every call and nothing is cached between calls. The lookups that can fail fall back to an empty
 * string or false rather than throwing, with one exception: the two telephony getters return the
 * manager's value as is, so a null from the manager is passed on.
 */
package com.tv189.pushtv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What the app reports about this box: build, identifiers, network.
 */
public class DeviceUtils {

    /**
     * Read straight from the build constants, so the value is the same on every call and needs no
     * Context.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The box's serial number; the DLNA name is "MEDIA-TV-" + it.
     */
    public static String getDeviceId() {
        return Build.SERIAL;
    }

    /**
     * The brand, which starts the push login's snId.
     */
    public static String getDeviceCode() {
        return Build.BRAND;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Pipe-separated, e.g. a box built by "Acme" as model "X1" on Android 9 gives "Acme|X1|Android
     * 9".
     */
    public static String getDeviceSummary() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
    }

    public static String getTerminalType() {
        return "tv";
    }

    public static String getOsType() {
        return "android";
    }

    public static String getAppVersion(Context context) {
        return VersionUtils.getVersionName(context);
    }

    /**
     * The Wi-Fi MAC, or "" when there is none.
     */
    public static String getMacAddress(Context context) {
        // Both a missing manager and missing connection info end in "", so callers never see null.
        WifiInfo info = getConnectionInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getWifiInfo(Context context) {
        WifiInfo info = getConnectionInfo(context);
        // Unlike getMacAddress, a null SSID from a present connection info is returned as null.
        return info == null ? "" : info.getSSID();
    }

    private static WifiInfo getConnectionInfo(Context context) {
        // Fetched through the application context, so the manager is not tied to the caller's
        // activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    public static String getImei(Context context) {
        // A missing TelephonyManager throws a NullPointerException and a missing permission a
        // SecurityException, and both are RuntimeExceptions turned into "".
        try {
            return getTelephony(context).getDeviceId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return getTelephony(context).getSubscriberId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        // Can return null on a box without telephony, and the callers above rely on their catch
        // for that case.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Available only means a connection could be made, while isNetworkConnected also needs a
        // link that is up.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing manager and no active network give null, which the two checks above read
        // as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * name=value pairs joined with &; values URL-encoded when encode is true.
     */
    public static String buildParamString(List<NameValuePair> params, boolean encode) {
        // Delegates to UrlUtils.encodeParams, so both produce the same string for the same pairs.
        return UrlUtils.encodeParams(params, encode);
    }
}
