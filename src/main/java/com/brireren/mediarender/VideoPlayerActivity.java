/*
 * Plays a URL given in the start intent. `openVideo` reads the extras, picks a VR or plain player
 * with its layout, wires the player callbacks and prepares asynchronously; `onPrepared` then
 * starts playback. A main-thread ticker runs every second from `onCreate` until `onDestroy`,
 * sending progress and refreshing the info overlay. `DMRCenter` reaches the current screen through
 * the static `playingScreen` and calls `play`, `pause` and `seekTo`, which do nothing until the
 * current player is prepared. A new intent releases the old player and runs `openVideo` again;
 * each callback compares its player with `mPlayer`, so events from a released player are dropped.
 */
package com.brireren.mediarender;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brireren.mediarender.center.SendWSListener;
import com.brireren.mediarender.util.UIUtil;
import com.tv189.sdk.player.ity.IMediaPlayer;
import com.tv189.sdk.player.ity.ItyMediaPlayer;
import com.tv189.sdk.player.ity.ItyVrPlayer;

import java.io.IOException;

/**
 * 播放界面: plays the URL it is started on (DMRCenter.startPlayVideo), on a SurfaceView, or with
 * ItyVrPlayer on a GLSurfaceView for VR. singleTop: a new start replaces what it plays.
 */
public class VideoPlayerActivity extends Activity {

    /**
     * Intent extra keys that `openVideo` reads and `DMRCenter.startPlayVideo` fills.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_VR = "vr";
    public static final String EXTRA_VID = "vid";

    // The screen that is playing, for DMRCenter's actions; main thread only.
    private static VideoPlayerActivity playingScreen;

    /**
     * Holds either an `ItyMediaPlayer` or an `ItyVrPlayer`. It is null only briefly, after
     * `releasePlayer` and before the next `openVideo`.
     */
    private ItyMediaPlayer mPlayer;
    private TextView mInfoView;
    private String mUrl;
    private String mVid;
    /**
     * False until the current player reports prepared, and reset for every new video. It gates the
     * transport methods and the ticker's player reads.
     */
    private boolean mPrepared;
    /**
     * Last buffering percent reported by the current player; reset to 0 for each video and shown
     * in the overlay.
     */
    private int mBufferPercent;
    private Handler mHandler = new Handler();

    // Every second: progress to the SendWSListener while playing, and the video-info overlay.
    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            RenderApplication app = RenderApplication.getInstance();
            SendWSListener listener = app.getSendWSListener();
            // The `mPrepared` test comes first, so the player's position and duration are not read
            // before it is prepared.
            if (mPrepared && listener != null && mPlayer.isPlaying()) {
                listener.onSendInfo(String.valueOf(mPlayer.getCurrentPosition()),
                        String.valueOf(mPlayer.getDuration()), mVid);
            }
            if (app.isShowVideoInfo()) {
                mInfoView.setVisibility(View.VISIBLE);
                if (mPrepared) {
                    mInfoView.setText(UIUtil.getDecoder(mPlayer, mBufferPercent));
                }
            } else {
                mInfoView.setVisibility(View.GONE);
            }
            // The ticker reposts itself, so it keeps running until `onDestroy` removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static VideoPlayerActivity getPlayingScreen() {
        return playingScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A later-created screen overwrites this reference; the check in `onDestroy` keeps an
        // older screen from clearing it.
        playingScreen = this;
        openVideo();
        mHandler.postDelayed(mTicker, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `openVideo` reads its extras through `getIntent`, so the new intent must be stored
        // before it runs.
        setIntent(intent);
        releasePlayer();
        openVideo();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTicker);
        releasePlayer();
        // Clears the reference only if it still points here, so destroying an older screen leaves
        // a newer screen reachable.
        if (playingScreen == this) {
            playingScreen = null;
        }
        // The finish listener runs on every destroy: normal end, stop command and play error
        // alike.
        OnVideoPlayFinishListener listener = RenderApplication.getInstance().getOnVideoPlayFinishListener();
        if (listener != null) {
            listener.onFinish();
        }
        super.onDestroy();
    }

    public void play() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    public void seekTo(long ms) {
        if (mPrepared) {
            mPlayer.seekTo(ms);
        }
    }

    private void openVideo() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        mVid = intent.getStringExtra(EXTRA_VID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        boolean vr = intent.getBooleanExtra(EXTRA_VR, false);
        RenderApplication app = RenderApplication.getInstance();
        app.isVr = vr;
        app.playName = TextUtils.isEmpty(title) ? mUrl : title;
        mPrepared = false;
        mBufferPercent = 0;

        if (vr) {
            // The layout is set again on every open, so a new intent can switch between the VR and
            // plain view. `mInfoView` is looked up again afterwards for that reason.
            setContentView(R.layout.vr_play_layout);
            ItyVrPlayer vrPlayer = new ItyVrPlayer(this);
            vrPlayer.setDisplay((GLSurfaceView) findViewById(R.id.gl_surface_view));
            mPlayer = vrPlayer;
        } else {
            setContentView(R.layout.video_player_layout);
            mPlayer = new ItyMediaPlayer();
            mPlayer.setDisplay(((SurfaceView) findViewById(R.id.surface_view)).getHolder());
        }
        mInfoView = (TextView) findViewById(R.id.video_info);
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Callbacks from a player that was already replaced are ignored, and playback
                // never starts on a screen that is finishing.
                if (mp != mPlayer || isFinishing()) {
                    return;
                }
                mPrepared = true;
                mPlayer.start();
                // The stop flag is raised only once playback has really started.
                RenderApplication.getInstance().setCanSendStop(true);
                RenderApplication.getInstance().uploadMsgInfo(true, "play url=" + mUrl);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mp == mPlayer) {
                    mBufferPercent = percent;
                }
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp != mPlayer || isFinishing()) {
                    return;
                }
                // The loop flag is read when the video ends, so changing it during playback takes
                // effect at that end.
                if (RenderApplication.getInstance().isLoopPlay()) {
                    mPlayer.seekTo(0);
                    mPlayer.start();
                } else {
                    finish();
                }
            }
        });
        mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && !isFinishing()) {
                    onPlayError(what, extra);
                }
                // Returns true for every error, including ignored ones from a replaced player.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A failure to set the source takes the same report-and-close path as a player IO
            // error.
            onPlayError(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    /**
     * Keeps the message for the home screen, reports it and closes the screen.
     */
    private void onPlayError(int what, int extra) {
        String msg = "what=" + what + ",extra=" + extra + ",url=" + mUrl;
        RenderApplication.getInstance().setMediaPlayErrorMsg(msg);
        RenderApplication.getInstance().uploadMsgInfo(false, "play error " + msg);
        // `finish` leads to `onDestroy`, which releases the player and notifies the finish
        // listener.
        finish();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field makes a second release, from `onNewIntent` and then `onDestroy`,
            // do nothing.
            mPlayer = null;
        }
        mPrepared = false;
    }
}
