/*
 * Wraps one media player for one stream entry, drawing onto a VideoSurfaceView that must be set
 * before a player can exist. playUrl installs the listeners, sets the data source and prepares
 * asynchronously, and onPrepared then starts playback. The preparing and playing flags gate
 * retries: tryPlay does nothing while either is true, and an error or completion after playback
 * began schedules tryPlay one second later on retryHandler. The first rendered frame is reported
 * to a one-shot listener 600 ms later, and the display can be moved between surfaces while the
 * player keeps running.
 */
package com.tv189.pushtv.video;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.util.Logger;
import com.tv189.sdk.player.ity.IMediaPlayer;
import com.tv189.sdk.player.ity.ItyMediaPlayer;

import java.io.IOException;

public class ChannelPlayer {
    /**
     * Stream entry whose getCmdUrl is the URL that startPlayback and tryPlay hand to playUrl.
     */
    private PushBean.ContentBean.MoreScreenBean bean;
    /**
     * Null until createPlayerIfNeeded runs with a surface view set, and null again after
     * releasePlayer.
     */
    public IMediaPlayer mediaPlayer;
    private VideoSurfaceView surfaceView;
    String tag = ChannelPlayer.class.getSimpleName();
    /**
     * True from playUrl until onPrepared, an error, completion, an invalid surface or an
     * IOException clears it.
     */
    private boolean preparing = false;
    /**
     * Set only by onPrepared and cleared by an error, completion, playUrl or releasePlayer; a
     * pause leaves it true.
     */
    private boolean playing = false;
    /**
     * Last nonzero video size reported by the player, reapplied to whichever surface the display
     * moves to; both stay 0 until a size arrives.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object.
     */
    private Handler mainHandler = new Handler();
    private int index;
    private FirstFrameListener firstFrameListener;

    /**
     * Fired at most once per registration, since notifyFirstFrame clears the listener after
     * calling it.
     */
    public interface FirstFrameListener {
        void onFirstFrame();
    }

    public void setFirstFrameListener(FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /**
     * False by default; playUrl mutes the player when it is false but never raises the volume,
     * which VideoSurfaceController.setMuted does.
     */
    private boolean soundEnabled;

    public void setBean(PushBean.ContentBean.MoreScreenBean bean) {
        this.bean = bean;
    }


    public PushBean.ContentBean.MoreScreenBean getBean() {
        return bean;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Without a surface view no player is created and playUrl returns at its null check, so the
     * call has no effect.
     */
    public void startPlayback() {
        createPlayerIfNeeded();
        playUrl(bean.getCmdUrl());
    }

    /**
     * Getting the player has a side effect: with none yet it starts playback, and it can still
     * return null when no surface view is set.
     */
    public IMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            startPlayback();
        }
        return mediaPlayer;
    }

    final private int retryWhat = 1;

    /**
     * There is at most one pending retry, because tryPlay removes queued retry messages first.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case retryWhat:
                    tryPlay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removing queued retries first keeps at most one pending, even when tryPlay is called
     * directly. An existing player is stopped, reset and then reconfigured, so it carries the same
     * options as a freshly created one.
     */
    public void tryPlay() {
        retryHandler.removeMessages(retryWhat);
        if (playing || preparing)//状态不对不允许重新尝试播放
            return;
        Logger.debug(tag, "---tryPlay()");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            configurePlayer((ItyMediaPlayer) mediaPlayer);
        } else {
            createPlayerIfNeeded();
        }
        playUrl(bean.getCmdUrl());
    }

    /**
     * A player is only made once a surface view is known; repeated calls keep the existing
     * instance.
     */
    private void createPlayerIfNeeded() {
        if (surfaceView != null) {
            if (mediaPlayer != null) {
                Logger.debug(tag, "--- mediaPlayer has been created ");
            } else {
                mediaPlayer = createPlayer();
            }
        }
    }

    /**
     * Returns a new configured player without storing it in mediaPlayer.
     */
    public ItyMediaPlayer createPlayer() {
        ItyMediaPlayer player = new ItyMediaPlayer();
        return configurePlayer(player);
    }

    /**
     * Returns the same instance it was given, so it serves both new and reset players; null passes
     * through unchanged.
     */
    private ItyMediaPlayer configurePlayer(ItyMediaPlayer player) {
        if (player != null) {
            player.setOption(1, "http-detect-range-support", 0);
            player.setOption(4, "overlay-format", 842225234L);
            player.setOption(2, "skip_loop_filter", 0);
            player.setOption(1, "hls_long_connection", "1");
        }
        return player;
    }

    /**
     * A null player or URL makes this a no-op with the flags untouched. Listeners are installed
     * again on every call because tryPlay reuses the same player.
     */
    public void playUrl(String url) {
        if (mediaPlayer == null || url == null) {
            return;
        }
        playing = false;
        preparing = true;
        if (!isSoundEnabled()) {
            mediaPlayer.setVolume(0f, 0f);
        }
        // With no valid surface, no data source is set and nothing is prepared, so a later
        // tryPlay may start it.
        boolean invalidSurface = !surfaceView.getHolder().getSurface().isValid();
        if (invalidSurface) {
            Logger.debug(tag, "invalidSurface--->" + invalidSurface);
            preparing = false;
            return;
        }
        try {
            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                    Logger.debug(tag, "---onVideoSizeChanged--width=" + width + ",height=" + height);
                    // Zero dimensions are ignored, so the last valid size is kept for later
                    // surface moves.
                    if (surfaceView != null && width != 0 && height != 0) {
                        videoWidth = width;
                        videoHeight = height;
                        surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
                        surfaceView.setVideoSize(videoWidth, videoHeight);
                        surfaceView.requestLayout();
                        surfaceView.invalidate();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // The flags flip before start, so isPlaying already reports true to anything
                    // that start triggers.
                    playing = true;
                    preparing = false;
                    mediaPlayer.start();
                    Logger.debug(tag, "---setOnPreparedListener.onPrepared");
                }
            });
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Logger.debug(tag, "---what=" + what + ", extra=" + extra);
                    // A retry is only scheduled if playback had begun; an error while preparing
                    // just clears preparing and waits for an outside tryPlay. If an error and a
                    // completion both arrive, the first clears playing, so only one retry is
                    // queued.
                    if (playing) {
                        playing = false;
                        retryHandler.sendEmptyMessageDelayed(retryWhat, 1000);
                    }
                    preparing = false;
                    return false;// true for handled
                }
            });
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Logger.debug(tag, "---onCompletion()");
                    // A stream that ends after playing is reopened one second later through
                    // retryHandler and tryPlay.
                    if (playing) {
                        playing = false;
                        retryHandler.sendEmptyMessageDelayed(retryWhat, 1000);
                    }
                    preparing = false;
                }
            });
            // in ijkplayer, we can monitor on the info object with values:
            // MEDIA_INFO_VIDEO_RENDERING_START, MEDIA_INFO_BUFFERING_START,
            // MEDIA_INFO_BUFFERING_END
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // Info code 3 is the only one acted on; every info event is reported as not
                    // consumed.
                    if (what == 3) {
                        notifyFirstFrame();
                    }
                    return false;
                }
            });

            // The listeners are in place before prepareAsync, whose completion later arrives in
            // onPrepared.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置屏幕长亮
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            preparing = false;
        }
    }

    /**
     * Posts on mainHandler with a 600 ms delay. The listener is read when the post runs, so one
     * set within that delay is the one called, and releasePlayer cancels a pending post.
     */
    public void notifyFirstFrame() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrame();
                    firstFrameListener = null;
                }
            }
        }, 600);
    }

    /**
     * The view is always stored. With a player, a valid surface receives the display and the
     * stored video size, null detaches the display, and an invalid surface is only stored for
     * playUrl or a later call to use.
     */
    public void setSurfaceView(VideoSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (mediaPlayer != null) {
            if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
                surfaceView.setVideoSize(videoWidth, videoHeight);
                surfaceView.requestLayout();
                surfaceView.invalidate();
            } else if (surfaceView == null) {
                mediaPlayer.setDisplay(null);
            }
        }
    }

    /**
     * The playing argument is the caller's, not the field; when it is false or no player exists,
     * only the view is stored.
     */
    public void attachSurface(VideoSurfaceView surfaceView, boolean playing) {
        this.surfaceView = surfaceView;
        if (!playing || mediaPlayer == null) {
            return;
        }
        if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            surfaceView.setVideoSize(videoWidth, videoHeight);
            surfaceView.requestLayout();
            surfaceView.invalidate();
        } else if (surfaceView == null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * playing stays true after a pause, so retries are still blocked and
     * VideoSurfaceController.start can resume.
     */
    public void pausePlayback() {
        // A player that is still preparing is not paused.
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();

        }
    }

    public void releasePlayer() {
        // Clearing both flags and both handlers keeps any retry or first-frame callback from
        // running after release; the surface view and bean stay set.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
            preparing = false;
            retryHandler.removeMessages(retryWhat);
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports the flag rather than the player's own state, so it stays true while paused.
     */
    public boolean isPlaying() {
        return playing;
    }
}
