/*
 * Collects a hotspot's image loader, size, source, title and position through chained setters that
 * return this builder; no getters read them back.
 */
package com.tv189.sdk.player.ity.vr.vrlib.model;

import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;
import com.tv189.sdk.player.ity.vr.vrlib.model.position.MDMutablePosition;

/**
 * Stand-in for the VR renderer's hotspot settings: image provider and source, size, title and
 * position of a hotspot.
 */
public class MDHotspotBuilder {
    private final MDVRLibrary.IImageLoadProvider mImageLoadProvider;
    private float mWidth;
    private float mHeight;
    private String mUri;
    private String mTitle;
    private MDMutablePosition mPosition;

    private MDHotspotBuilder(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        mImageLoadProvider = imageLoadProvider;
    }

    public static MDHotspotBuilder create(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        return new MDHotspotBuilder(imageLoadProvider);
    }

    public MDHotspotBuilder size(float width, float height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public MDHotspotBuilder provider(String uri) {
        mUri = uri;
        return this;
    }

    public MDHotspotBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public MDHotspotBuilder position(MDMutablePosition position) {
        mPosition = position;
        return this;
    }
}
