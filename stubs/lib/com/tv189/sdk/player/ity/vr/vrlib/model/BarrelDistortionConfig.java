package com.tv189.sdk.player.ity.vr.vrlib.model;

/**
 * Stand-in for the VR renderer's anti-distortion settings: on or off at start, and the scale.
 */
public class BarrelDistortionConfig {
    private boolean mDefaultEnabled;
    private float mScale = 1f;

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        mDefaultEnabled = enabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        mScale = scale;
        return this;
    }

    public boolean isDefaultEnabled() {
        return mDefaultEnabled;
    }
}
