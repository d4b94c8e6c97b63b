package com.tv189.sdk.player.ity.vr.vrlib.texture;

import android.graphics.Bitmap;

/**
 * Stand-in for the VR renderer's bitmap texture: only the callback an image provider hands its
 * bitmap to.
 */
public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
