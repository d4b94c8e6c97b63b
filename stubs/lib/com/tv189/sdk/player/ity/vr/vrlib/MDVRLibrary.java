package com.tv189.sdk.player.ity.vr.vrlib;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;

import com.tv189.sdk.player.ity.vr.vrlib.model.BarrelDistortionConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDPinchConfig;
import com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot.MDSimpleHotspot;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.display.GridHelper;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.IMDProjectionFactory;
import com.tv189.sdk.player.ity.vr.vrlib.texture.MD360BitmapTexture;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VR renderer's library: no GL rendering. It keeps what it is told (display and
 * projection modes, grid cells, multi-view layout and index, touch, pinch, anti-distortion,
 * viewport position, plugins, texture size) and shows it through plain getters. It never sets a
 * renderer on the view and never calls the surface-ready callback.
 */
public class MDVRLibrary {
    private int mDisplayMode;
    private int mProjectionMode;
    private final SparseArray<GridHelper.GridFloatRect> mGridCells = new SparseArray<>();
    private int mMultiViewPointCols = 1;
    private int mMultiViewPointRows = 1;
    private int mMultiViewPointAvailable = 1;
    private int mMultiViewPointIndex;
    private boolean mTouchEnabled;
    private boolean mPinchEnabled;
    private float mPinchMaxScale;
    private boolean mAntiDistortionEnabled;
    private final PointF mViewPortPos = new PointF(0, 0);
    private final List<MDSimpleHotspot> mPlugins = new ArrayList<>();
    private int mTextureWidth;
    private int mTextureHeight;

    private MDVRLibrary(Builder builder) {
        mDisplayMode = builder.mDisplayMode;
        mProjectionMode = builder.mProjectionMode;
        mTouchEnabled = builder.mTouchEnabled;
        mPinchEnabled = builder.mPinchEnabled;
        mPinchMaxScale = builder.mPinchConfig != null ? builder.mPinchConfig.getMax() : 1f;
        mAntiDistortionEnabled = builder.mBarrelDistortionConfig != null
                && builder.mBarrelDistortionConfig.isDefaultEnabled();
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public void switchDisplayMode(Context context, int mode) {
        mDisplayMode = mode;
    }

    public void switchProjectionMode(Context context, int mode) {
        mProjectionMode = mode;
    }

    public void setGridCell(int gridIndex, GridHelper.GridFloatRect rect) {
        mGridCells.put(gridIndex, rect);
    }

    public void delGridCell(int gridIndex) {
        mGridCells.delete(gridIndex);
    }

    public void delAllGridCell() {
        mGridCells.clear();
    }

    public void setMultiViewPointLayout(int cols, int rows, int available) {
        mMultiViewPointCols = cols;
        mMultiViewPointRows = rows;
        mMultiViewPointAvailable = available;
    }

    public void setMultiViewPointIndex(int index) {
        mMultiViewPointIndex = index;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Nothing to reset: the stand-in has no touch rotation.
     */
    public void resetTouch() {
    }

    /**
     * Nothing to reset: the stand-in has no motion sensor state.
     */
    public void resetMotion() {
    }

    public void setPinchEnabled(boolean enabled) {
        mPinchEnabled = enabled;
    }

    public void setPinchMaxScale(float maxScale) {
        mPinchMaxScale = maxScale;
    }

    /**
     * Nothing to reset: the stand-in has no current pinch scale.
     */
    public void resetPinch() {
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        mAntiDistortionEnabled = enabled;
    }

    /**
     * A copy: changing it changes nothing until it is passed to setViewPortPos.
     */
    public PointF getViewPortPos() {
        return new PointF(mViewPortPos.x, mViewPortPos.y);
    }

    public void setViewPortPos(PointF pos) {
        mViewPortPos.set(pos.x, pos.y);
    }

    public void addPlugin(MDSimpleHotspot plugin) {
        mPlugins.add(plugin);
    }

    public void removePlugin(MDSimpleHotspot plugin) {
        mPlugins.remove(plugin);
    }

    /**
     * Nothing to rebind: the stand-in has no player texture.
     */
    public void notifyPlayerChanged() {
    }

    public void onTextureResize(int width, int height) {
        mTextureWidth = width;
        mTextureHeight = height;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    /**
     * null for an index with no cell.
     */
    public GridHelper.GridFloatRect getGridCell(int gridIndex) {
        return mGridCells.get(gridIndex);
    }

    public int getMultiViewPointAvailable() {
        return mMultiViewPointAvailable;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public float getPinchMaxScale() {
        return mPinchMaxScale;
    }

    public boolean isAntiDistortionEnabled() {
        return mAntiDistortionEnabled;
    }

    public interface IImageLoadProvider {
        void onProvideBitmap(Uri uri, MD360BitmapTexture.Callback callback);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    /**
     * Collects the settings; the interaction mode, surface callback and factories are accepted
     * and not used by the stand-in.
     */
    public static class Builder {
        private int mDisplayMode;
        private int mProjectionMode;
        private boolean mTouchEnabled;
        private boolean mPinchEnabled;
        private MDPinchConfig mPinchConfig;
        private BarrelDistortionConfig mBarrelDistortionConfig;

        private Builder() {
        }

        public Builder displayMode(int displayMode) {
            mDisplayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            mProjectionMode = projectionMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            mPinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            mPinchEnabled = enabled;
            return this;
        }

        public Builder touchEnabled(boolean enabled) {
            mTouchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            mBarrelDistortionConfig = config;
            return this;
        }

        /**
         * The view is not touched: no renderer is set on it.
         */
        public MDVRLibrary build(View view) {
            return new MDVRLibrary(this);
        }
    }
}
