/*
 * Binds one ChannelPlayer to one surface view by acting as that view's SurfaceHolder callback. On
 * surface creation, onSurfaceReady either moves an already playing stream onto the surface and
 * resumes it, or stores the view and asks the ChannelPlayer to retry; on destruction it pauses and
 * detaches the display. The player field caches the ChannelPlayer's IMediaPlayer and is refreshed
 * by setMuted and onSurfaceReady. setController must run before the first surface callback.
 */
package com.tv189.pushtv.video;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tv189.pushtv.util.Logger;
import com.tv189.sdk.player.ity.IMediaPlayer;

public class VideoSurfaceController implements SurfaceHolder.Callback {
    /**
     * Cached copy used by start and pause; it may be stale after the ChannelPlayer releases its
     * player.
     */
    public IMediaPlayer player;
    private String tag = VideoSurfaceController.class.getSimpleName();
    private ChannelPlayer controller;
    private VideoSurfaceController parentController;

    VideoSurfaceView surfaceView;
    /**
     * When true at the next surface creation, initFirstTime runs once and the flag is cleared.
     */
    public boolean needsInit;
    public boolean started;
    SurfaceHolder surfaceHolder;
    private boolean paused=false;
    VideoPlayerFrameLayout layout;

    public void setPaused(boolean paused){
        this.paused=paused;
    }
    /**
     * Keeps the layout for highlighting; bindSurfaceView leaves it null.
     */
    public void bindLayout(VideoPlayerFrameLayout layout) {
        this.layout = layout;
        this.surfaceView = layout.getSurfaceView();
        surfaceView.getHolder().addCallback(this);
        Logger.debug(tag, "---player view-");
    }
    public void bindSurfaceView(VideoSurfaceView view) {
        this.surfaceView = view;
        surfaceView.getHolder().addCallback(this);
        Logger.debug(tag, "---player view-");
    }
    public VideoPlayerFrameLayout getLayout(){
        return  layout;
    }

    public void setDisplaySurface(VideoSurfaceView surfaceView) {
        controller.setSurfaceView(surfaceView);
    }

    public boolean isSameSurface(SurfaceView view) {
        return surfaceView.equals(view);
    }

    /**
     * Returns the stream's display to this controller's own surface, the counterpart of
     * setDisplaySurface.
     */
    public void attachSurface() {
        controller.setSurfaceView(surfaceView);
    }

    /**
     * Refreshing the cache here may start playback through getMediaPlayer; any exception from the
     * player is printed and ignored.
     */
    public void setMuted(boolean value) {
        Logger.debug(tag, "mute:" + String.valueOf(value));
        player = controller.getMediaPlayer();
        try {
            if (player != null) {
                if (value) {
                    player.setVolume(0f, 0f);
                } else {
                    player.setVolume(1f, 1f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resumes only when the ChannelPlayer reports prepared playback, so a player that is still
     * preparing is never started here.
     */
    public void start() {
        Logger.debug(tag, "-- void start()");
        if (player != null && !player.isPlaying() && controller.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Acts only while started is false. A playing stream moves its display here and resumes, and a
     * sound-enabled one re-fires the first-frame notification so that a waiting listener, such as
     * the big surface's, runs.
     */
    private void onSurfaceReady() {
        if (needsInit) {
            initFirstTime();
            needsInit = false;
        }
        if (!started) {
            player = controller.getMediaPlayer();
            if (controller.isPlaying()) {
                controller.setSurfaceView(surfaceView);
                start();
                if (controller.isSoundEnabled()) {
                    controller.notifyFirstFrame();
                }
            } else {
                // Passing false only stores the view, which tryPlay's playUrl then draws on.
                controller.attachSurface(surfaceView, false);
                controller.tryPlay();
            }
        }
    }


    private void initFirstTime() {
        controller.setSurfaceView(surfaceView);
        player = controller.getMediaPlayer();
        start();
        // When set, the parent is initialised too, 50 ms later on the current thread's looper.
        if (parentController != null) {
           new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentController.initFirstTime();
            }
        },50);
        }
        started = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(tag, "---surfaceCreated-");
        surfaceHolder = holder;
		Logger.debug(tag, "bigViewCallback:surfaceCreated 3");
        onSurfaceReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //此时为UI线程
        Logger.debug(tag, this.toString() + "---surfaceChanged - w=" + width + ", h=" + height);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug(tag, "---surfaceDestroyed-");
        // Pausing before detaching the display keeps the player from drawing to a surface that is
        // going away.
        pause();
        if (player != null) {
            player.setDisplay(null);
        }
    }

    public void setController(ChannelPlayer controller) {
        this.controller = controller;
    }

    public ChannelPlayer getController() {
        return controller;
    }
}
