package com.tv189.sdk.player.ity.vr.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the VR renderer's GL texture view: a plain TextureView, since the stand-in
 * renderer draws nothing.
 */
public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
