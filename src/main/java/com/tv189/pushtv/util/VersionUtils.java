/*
 * Reads installed package versions through PackageManager and compares dotted version strings.
 * getVersionName falls back to "0.0.0" for a package that is not found. isNewerVersion compares
 * numerically part by part, so "1.10" counts as newer than "1.9".
 */
package com.tv189.pushtv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionUtils {
	public static String getVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	public static String getVersionName(Context context, String packageName) {
		// Returned unchanged when the lookup throws, and the failure is only logged.
		String version = "0.0.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("VersionUtils", e.getMessage());
		}
		return version;
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Compares the first level dot-separated numbers; "" as current means not installed, so any
	 * version is newer.
	 */
	public static boolean isNewerVersion(String current, String latest, int level) {
		// A missing latest version is checked first, so two empty strings give false, not true.
		if (latest == null || latest.isEmpty()) {
			return false;
		}
		if (current == null || current.isEmpty()) {
			return true;
		}
		// Splits on literal dots. An example traced with level 2: "1.2.3" against "1.10" compares
		// 1 with 1, then 2 with 10, and returns true.
		String[] cur = current.split("\\.");
		String[] lat = latest.split("\\.");
		// Only the first level parts count, so "1.2.3" and "1.2.9" are equal at level 2 and give
		// false.
		for (int i = 0; i < level; i++) {
			int c = versionPart(cur, i);
			int l = versionPart(lat, i);
			if (c != l) {
				return l > c;
			}
		}
		// Reached when every compared part is equal, for example "1.2" against "1.2.0" at level 3,
		// since a missing part counts as 0.
		return false;
	}

	private static int versionPart(String[] parts, int i) {
		try {
			// A part that is missing or not a number reads as 0, e.g. "2b" becomes 0, so malformed
			// versions never throw.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
