package com.tv189.pushtv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionUtils2 {
	public static String getVersionName(Context context, String packageName) {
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
}
