package com.tv189.sdk.player.ity.vr.vrlib.model.position;

/**
 * Stand-in for the VR renderer's changeable 3D position: only its depth is set by the app.
 */
public class MDMutablePosition {
    private float mZ;

    private MDMutablePosition() {
    }

    public static MDMutablePosition newInstance() {
        return new MDMutablePosition();
    }

    public MDMutablePosition setZ(float z) {
        mZ = z;
        return this;
    }
}
