package com.tv189.sdk.player.ity.vr.vrlib;

/**
 * Stand-in for the VR renderer's camera director: holds the pitch and view point count it was
 * built with.
 */
public class MD360Director {
    private final float mPitch;
    private final int mMultiViewPointAvailable;

    private MD360Director(Builder builder) {
        mPitch = builder.mPitch;
        mMultiViewPointAvailable = builder.mMultiViewPointAvailable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private float mPitch;
        private int mMultiViewPointAvailable = 1;

        public Builder setPitch(float pitch) {
            mPitch = pitch;
            return this;
        }

        public Builder setMultiViewPointAvailable(int available) {
            mMultiViewPointAvailable = available;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
