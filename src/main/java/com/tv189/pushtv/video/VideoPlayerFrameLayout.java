/*
 * A VideoFrameLayout that creates its own VideoSurfaceView at construction and adds it as a child
 * filling the frame. The two shorter constructors chain to the three-argument one, so every way of
 * building the frame adds the surface. getSurfaceView then hands that same surface to whatever
 * plays into it.
 */
package com.tv189.pushtv.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame of one video: a VideoFrameLayout with a VideoSurfaceView filling it.
 */
public class VideoPlayerFrameLayout extends VideoFrameLayout {
    private VideoSurfaceView surfaceView;

    public VideoPlayerFrameLayout(Context context) {
        this(context, null);
    }

    public VideoPlayerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created in the constructor, so getSurfaceView never returns null once the frame exists.
        surfaceView = new VideoSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoSurfaceView getSurfaceView() {
        return surfaceView;
    }
}
