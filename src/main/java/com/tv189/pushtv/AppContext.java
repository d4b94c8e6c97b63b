/*
 * Lazily created holder for the application Context, the measured screen dimensions and the
 * current PlaybackControl, each filled in through its setter.
 */
package com.tv189.pushtv;

import android.content.Context;

import com.tv189.pushtv.websocket.PlaybackControl;

public class AppContext {

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private AppContext() {
    }

    private static AppContext instance;

    /**
     * Null until setPlaybackControl is called.
     */
    private PlaybackControl playbackControl;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * Null until setContext is called; MyApp.onCreate stores the application context here.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Zero until set; MyApp fills these from the default display metrics, with density in dpi.
     */
    private int screenHeight;
    private int screenWidth;
    private int screenDensity;

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenDensity(int screenDensity) {
        this.screenDensity = screenDensity;
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    public void setPlaybackControl(PlaybackControl playbackControl) {
        this.playbackControl = playbackControl;
    }
}
