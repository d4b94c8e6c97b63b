package com.tv189.sdk.player.ity.vr.vrlib.model;

/**
 * Stand-in for the VR renderer's pinch settings: scale range and starting scale.
 */
public class MDPinchConfig {
    private float mMin = 1f;
    private float mMax = 1f;
    private float mDefaultValue = 1f;

    public MDPinchConfig setMin(float min) {
        mMin = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        mMax = max;
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    public float getMax() {
        return mMax;
    }
}
