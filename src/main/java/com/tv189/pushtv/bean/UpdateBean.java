/*
 * Describes one server-offered app update and decides whether it applies to this device. An update
 * counts only when isupdate is the required, optional or manual mode and
 * VersionUtils.isNewerVersion judges version newer than the versionName of the installed package
 * named by appName. requiredUpdate and manualUpdate compare at the fixed level 3 through
 * needUpdate(), while optionalUpdate passes a caller-chosen level through needUpdate(int); each
 * also tests for its own mode. The installed version is looked up through the AppContext singleton
 * on every call, so results reflect installs made after the bean was parsed.
 */
package com.tv189.pushtv.bean;

import android.content.pm.PackageInfo;

import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.util.VersionUtils;

public class UpdateBean {
    /**
     * Values for isupdate. UPDATE_NONE, or any number outside 1 to 3, makes every check below
     * return false.
     */
    public final static int UPDATE_NONE = 0;
    public final static int UPDATE_REQUIRED = 1;
    public final static int UPDATE_OPTIONAL = 2;
    public final static int UPDATE_MANUAL = 3;
    private String appName, version;
    private String description;
    private String path;
    private int appid;
    private int isupdate;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean needUpdate() {
        if (isupdate != UPDATE_REQUIRED && isupdate != UPDATE_OPTIONAL && isupdate != UPDATE_MANUAL) {
            return false;
        }
        // appName is used as the package name. If that package is missing, the lookup gives null
        // and the installed version is compared as an empty string.
        PackageInfo packageInfo =
            VersionUtils.getPackageInfo(AppContext.getInstance().getContext(), appName);
        return VersionUtils
            .isNewerVersion(packageInfo == null ? "" : packageInfo.versionName, version, 3);
    }

    public boolean needUpdate(int version_level) {
        if (isupdate != UPDATE_REQUIRED && isupdate != UPDATE_OPTIONAL && isupdate != UPDATE_MANUAL) {
            return false;
        }
        PackageInfo packageInfo =
            VersionUtils.getPackageInfo(AppContext.getInstance().getContext(), appName);
        return VersionUtils
            .isNewerVersion(packageInfo == null ? "" : packageInfo.versionName, version,
                version_level);
    }

    public boolean requiredUpdate() {
        return isupdate == UPDATE_REQUIRED && needUpdate();
    }

    public boolean optionalUpdate(int version_level) {
        return isupdate == UPDATE_OPTIONAL && needUpdate(version_level);
    }

    public boolean manualUpdate() {
        return isupdate == UPDATE_MANUAL && needUpdate();
    }
}
