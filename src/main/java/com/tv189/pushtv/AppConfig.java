/*
 * Holds app-wide device identity, a login token, a phone id and playback preferences in one lazily
 * created shared object.
 */
package com.tv189.pushtv;

/**
 * Process-wide settings reached through getInstance. Defaults are autoplay on, VR off, volume -1,
 * network available and full screen.
 */
public class AppConfig {
    /**
     * Public and static, so code may read or replace it directly instead of going through
     * getInstance.
     */
    public static AppConfig instance;
    private String deviceUuid;
    private String deviceName;


    /**
     * Token and snPhoneId stay null until their setters run.
     */
    private String token;
    private String snPhoneId;

    private boolean autoPlay = true;
    private boolean vrMode = false;
    private int volume = -1;
    private boolean networkAvailable = true;
    private boolean fullScreen = true;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * same object.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean getSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    /**
     * Public, so it can also be set directly without setSignedIn.
     */
    public boolean signedIn = false;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSnPhoneId() {
        return snPhoneId;
    }

    public void setSnPhoneId(String snPhoneId) {
        this.snPhoneId = snPhoneId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Starts true, so callers see the network as available until setNetworkAvailable(false) is
     * called.
     */
    public boolean getNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
