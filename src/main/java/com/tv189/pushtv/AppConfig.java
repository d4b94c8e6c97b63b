package com.tv189.pushtv;

/**
 * Process-wide settings reached through getInstance. Defaults are autoplay on, VR off, volume -1,
 * controls shown and full screen.
 */
public class AppConfig {
    /**
     * Public and non-final, so code can read or replace it without going through getInstance.
     */
    public static AppConfig instance;
    private String deviceUuid;
    private String deviceName;


    private String playName;
    private String playUrl;

    private boolean autoPlay = true;
    private boolean vrMode = false;
    private int volume = -1;
    private boolean showControls = true;
    private boolean fullScreen = true;

    /**
     * Creation is synchronized so concurrent first calls share one object. The getters and setters
     * are not synchronized.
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

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Public, so it can also be set directly without setDebugEnabled.
     */
    public boolean debugEnabled = false;

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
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

    public boolean getShowControls() {
        return showControls;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }
}
