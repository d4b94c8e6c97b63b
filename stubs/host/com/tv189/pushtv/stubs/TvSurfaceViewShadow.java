/*
 * Robolectric shadow: each SurfaceView gets its own holder with a Surface, and that holder's
 * callbacks get surfaceCreated when the view attaches, but never surfaceChanged or
 * surfaceDestroyed as they would on Android.
 */
package com.tv189.pushtv.stubs;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host: a SurfaceView has a surface, as on the TV (Robolectric's own holder has none), and its holder's
 * callbacks hear of it when the view is attached. GLSurfaceViews are left out: the VR renderer stand-in
 * gives them no GL renderer to run.
 */
@Implements(SurfaceView.class)
public class TvSurfaceViewShadow extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final TvHolder holder = new TvHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        if (!(view instanceof GLSurfaceView)) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** GLSurfaceViews take the same holder, with no callbacks. */
    @Implements(GLSurfaceView.class)
    public static class Gl extends TvSurfaceViewShadow {
    }

    private static class TvHolder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        /**
         * Always null here, where Android gives a canvas once the surface exists.
         */
        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
