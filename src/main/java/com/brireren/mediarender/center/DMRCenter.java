/*
 * Turns a controller's commands into effects on the device. `startPlayVideo` opens or reuses the
 * player screen. The other commands are posted to the main thread: play, pause, stop and seek act
 * on whichever screen `VideoPlayerActivity.getPlayingScreen` returns at run time, and are dropped
 * silently when none is playing. Volume goes straight to the music stream through `AudioManager`.
 * Seek targets are DLNA time strings, which `parseTime` turns into milliseconds.
 */
package com.brireren.mediarender.center;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brireren.mediarender.VideoPlayerActivity;

/**
 * Playback centre: opens the player screen and hands it the actions a controller sends. The
 * onRender... methods may be called from any thread; they act on the main thread.
 */
public class DMRCenter {

    private static final String TAG = DMRCenter.class.getSimpleName();

    private Context mContext;
    /**
     * Bound to the main looper, so the posted actions touch the activity and its static reference
     * only on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public DMRCenter(Context context) {
        mContext = context;
    }

    /**
     * Opens the player screen on the model; a screen already open plays it instead.
     */
    public void startPlayVideo(DlnaMediaModel model, String vid) {
        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.EXTRA_URL, model.getUrl());
        intent.putExtra(VideoPlayerActivity.EXTRA_TITLE, model.getTitle());
        intent.putExtra(VideoPlayerActivity.EXTRA_VR, model.isVr());
        intent.putExtra(VideoPlayerActivity.EXTRA_VID, vid);
        // Needed because the context may not be an activity; `MediaRenderProxy` passes the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * `value` and `data` are not used here. Play, pause and stop only forward to the screen, which
     * ignores them until its player is prepared.
     */
    public void onRenderPlay(String value, String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity screen = VideoPlayerActivity.getPlayingScreen();
                if (screen != null) {
                    screen.play();
                }
            }
        });
    }

    public void onRenderPause(String value, String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity screen = VideoPlayerActivity.getPlayingScreen();
                if (screen != null) {
                    screen.pause();
                }
            }
        });
    }

    public void onRenderStop(String value, String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity screen = VideoPlayerActivity.getPlayingScreen();
                if (screen != null) {
                    // Finishing the screen runs its `onDestroy`, which releases the player and
                    // notifies the finish listener.
                    screen.finish();
                }
            }
        });
    }

    /**
     * value is "REL_TIME=" and a time, H:MM:SS (as DLNA sends it) or whole seconds.
     */
    public void onRenderSeek(final String value, String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity screen = VideoPlayerActivity.getPlayingScreen();
                if (screen == null) {
                    return;
                }
                try {
                    screen.seekTo(parseTime(value));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "bad seek target: " + value);
                }
            }
        });
    }

    /**
     * data "ws" (push): value "0" is one step up, "1" one step down. Otherwise value is the DLNA
     * volume of the music stream, 0 to 100.
     */
    public void onRenderSetVolume(final String value, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if ("ws".equals(data)) {
                    // In push mode, values other than "0" and "1" change nothing.
                    if ("0".equals(value)) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } else if ("1".equals(value)) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                    return;
                }
                try {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The 0–100 value is scaled to the stream's range and rounded. For example, a
                    // maximum of 15 and value "50" give 750 / 100 = 7.5, which rounds to index 8.
                    int index = Math.round(Integer.parseInt(value.trim()) * max / 100f);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "bad volume: " + value);
                }
            }
        });
    }

    /**
     * "REL_TIME=1:02:03" gives 3723000 ms, "REL_TIME=90" gives 90000 ms.
     */
    private static long parseTime(String value) {
        // Takes the text after the first '='. When there is no '=', `indexOf` returns -1 and the
        // whole string is parsed.
        String time = value.substring(value.indexOf('=') + 1).trim();
        double seconds = 0;
        for (String part : time.split(":")) {
            // Each colon-separated part shifts the total by 60. "1:02:03" goes 1 → 62 → 3723
            // seconds. `parseDouble` also accepts fractions, so "0:00:01.5" gives 1.5 seconds.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        // The cast truncates toward zero, dropping any fraction of a millisecond.
        return (long) (seconds * 1000);
    }
}
