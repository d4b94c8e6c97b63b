package com.tv189.sdk.player.ity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the player SDK's native media player: it decodes and draws nothing.
 * prepareAsync reads the data source on a worker thread (http and https through a URLConnection,
 * file paths and file:// from disk, content:// through the Context given with the Uri) and
 * reports prepared once it has read from it, or an error (what 1, extra -1004 for I/O, -1007 for
 * an empty source, -1010 for a scheme it cannot open). Reading goes on after prepared, reported as
 * buffering percent. An HLS playlist ending with #EXT-X-ENDLIST gives the sum of its #EXTINF
 * times as the duration; anything else is live (duration 0, no completion). While playing, the
 * position follows SystemClock.uptimeMillis(). All callbacks come on the main looper.
 */
public class ItyMediaPlayer implements IMediaPlayer {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener mOnPreparedListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    private String mPath;
    private Context mContentContext;
    private Uri mContentUri;
    private Map<String, String> mHeaders;
    private FileDescriptor mFd;

    /** The current read of the data source; its counters are the statistics. */
    private Reader mReader;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mFirstFrameShown;
    private boolean mReleased;
    private String mFormat;
    private long mDurationMs;
    /** Position at mStartedAt while playing, else the position. */
    private long mPositionMs;
    private long mStartedAt;

    private SurfaceHolder mSurfaceHolder;
    private boolean mScreenOnWhilePlaying;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPositionMs = mDurationMs;
            setPlaying(false);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(ItyMediaPlayer.this);
            }
        }
    };

    public ItyMediaPlayer() {
    }

    /**
     * The loader is not used: the stand-in has no native libraries.
     */
    public ItyMediaPlayer(ItyLibLoader libLoader) {
    }

    /**
     * Nothing to initialise in the stand-in.
     */
    public void appInit(Context context) {
    }

    /**
     * Native player options; the stand-in has none to apply.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (mReleased) {
            return;
        }
        clearDataSource();
        mPath = path;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    /**
     * content:// and android.resource:// are opened through the context; any other Uri is
     * treated as its string form. The headers go with http and https requests.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (mReleased) {
            return;
        }
        clearDataSource();
        String scheme = uri != null ? uri.getScheme() : null;
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            mContentContext = context;
            mContentUri = uri;
        } else {
            mPath = uri != null ? uri.toString() : null;
        }
        mHeaders = headers;
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        if (mReleased) {
            return;
        }
        clearDataSource();
        mFd = fd;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mReleased) {
            return;
        }
        mSurfaceHolder = surfaceHolder;
        updateScreenOn();
    }

    public void setSurface(Surface surface) {
        if (mReleased) {
            return;
        }
        mSurfaceHolder = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    /**
     * Keeps the display's screen on while playing, as long as the display is a SurfaceHolder.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mReleased) {
            return;
        }
        mScreenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    /**
     * Starts a new read of the data source, dropping any earlier one and its pending callbacks.
     */
    @Override
    public void prepareAsync() {
        if (mReleased) {
            return;
        }
        cancelReader();
        mPrepared = false;
        setPlaying(false);
        mHandler.removeCallbacks(mCompletion);
        mPositionMs = 0;
        mDurationMs = 0;
        mFormat = null;
        mFirstFrameShown = false;
        mReader = new Reader(mPath, mContentContext, mContentUri, mHeaders, mFd);
        Thread thread = new Thread(mReader, "ItyMediaPlayer-reader");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Does nothing before prepared. At the end of a finite source it starts again from 0. The first
     * start after each prepare reports onInfo(3, 0).
     */
    @Override
    public void start() {
        if (mReleased || !mPrepared || mPlaying) {
            return;
        }
        if (mDurationMs > 0 && mPositionMs >= mDurationMs) {
            mPositionMs = 0;
        }
        mStartedAt = SystemClock.uptimeMillis();
        setPlaying(true);
        scheduleCompletion();
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(ItyMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mReleased || !mPlaying) {
            return;
        }
        mPositionMs = getCurrentPosition();
        setPlaying(false);
        mHandler.removeCallbacks(mCompletion);
    }

    /**
     * Stops reading; a new prepareAsync is needed to play again.
     */
    @Override
    public void stop() {
        if (mReleased) {
            return;
        }
        if (mReader != null) {
            mReader.mCancelled = true;
        }
        mPrepared = false;
        setPlaying(false);
        mHandler.removeCallbacks(mCompletion);
        mPositionMs = 0;
    }

    /**
     * Back to idle: the data source is dropped, the listeners are kept.
     */
    @Override
    public void reset() {
        if (mReleased) {
            return;
        }
        stop();
        cancelReader();
        clearDataSource();
        mDurationMs = 0;
        mFormat = null;
    }

    /**
     * Afterwards every call does nothing.
     */
    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        stop();
        cancelReader();
        clearDataSource();
        mSurfaceHolder = null;
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mOnPreparedListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnCompletionListener = null;
        mOnInfoListener = null;
        mOnBufferingUpdateListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Does nothing before prepared. The position is kept within 0 and a non-zero duration.
     */
    @Override
    public void seekTo(long msec) {
        if (mReleased || !mPrepared) {
            return;
        }
        long pos = Math.max(0, msec);
        if (mDurationMs > 0) {
            pos = Math.min(pos, mDurationMs);
        }
        mPositionMs = pos;
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mCompletion);
            scheduleCompletion();
        }
    }

    @Override
    public long getCurrentPosition() {
        long pos = mPositionMs;
        if (mPlaying) {
            pos += SystemClock.uptimeMillis() - mStartedAt;
        }
        if (mDurationMs > 0 && pos > mDurationMs) {
            pos = mDurationMs;
        }
        return pos;
    }

    /**
     * 0 for a live source or before prepared.
     */
    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (!mReleased) {
            mOnPreparedListener = listener;
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (!mReleased) {
            mOnVideoSizeChangedListener = listener;
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (!mReleased) {
            mOnErrorListener = listener;
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (!mReleased) {
            mOnCompletionListener = listener;
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (!mReleased) {
            mOnInfoListener = listener;
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (!mReleased) {
            mOnBufferingUpdateListener = listener;
        }
    }

    protected void notifyOnPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    /**
     * The stand-in decodes no video, so it never learns a size of its own.
     */
    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * null before prepared; then the format ("hls" for a playlist), the duration and an empty
     * stream list, in the layout ItyMediaMeta.parse reads.
     */
    public Bundle getMediaMeta() {
        if (!mPrepared) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (mFormat != null) {
            bundle.putString(ItyMediaMeta.KEY_FORMAT, mFormat);
        }
        bundle.putLong(ItyMediaMeta.KEY_DURATION_MS, mDurationMs);
        bundle.putParcelableArrayList(ItyMediaMeta.KEY_STREAMS, new ArrayList<Bundle>());
        return bundle;
    }

    public ItyMediaInfo getMediaInfo() {
        ItyMediaInfo info = new ItyMediaInfo();
        info.mMeta = ItyMediaMeta.parse(getMediaMeta());
        if (info.mMeta == null) {
            info.mMeta = new ItyMediaMeta();
        }
        return info;
    }

    /**
     * -1: the stand-in knows no tracks.
     */
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    /**
     * 0: no decoder.
     */
    public int getVideoDecoder() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    /**
     * The bytes read from the data source so far.
     */
    public long getVideoCachedBytes() {
        return mReader != null ? mReader.mBytes : 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    /**
     * Bytes per second over the read so far.
     */
    public long getTcpSpeed() {
        if (mReader == null || mReader.mNanos <= 0) {
            return 0;
        }
        return mReader.mBytes * 1000000000L / mReader.mNanos;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }

    public float getAvDiff() {
        return 0;
    }

    public float getDropFrameRate() {
        return 0;
    }

    private void clearDataSource() {
        mPath = null;
        mContentContext = null;
        mContentUri = null;
        mHeaders = null;
        mFd = null;
    }

    private void cancelReader() {
        if (mReader != null) {
            mReader.mCancelled = true;
            mReader = null;
        }
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        updateScreenOn();
    }

    private void updateScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mPlaying);
        }
    }

    private void scheduleCompletion() {
        if (mDurationMs > 0) {
            mHandler.postDelayed(mCompletion, mDurationMs - mPositionMs);
        }
    }

    private boolean isCurrent(Reader reader) {
        return reader == mReader && !reader.mCancelled;
    }

    private void onReaderPrepared(Reader reader, long durationMs, String format) {
        if (!isCurrent(reader)) {
            return;
        }
        mPrepared = true;
        mDurationMs = durationMs;
        mFormat = format;
        notifyOnPrepared();
    }

    private void onReaderBuffering(Reader reader, int percent) {
        if (isCurrent(reader) && mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    private void onReaderError(Reader reader, int extra) {
        if (!isCurrent(reader)) {
            return;
        }
        mPrepared = false;
        setPlaying(false);
        mHandler.removeCallbacks(mCompletion);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
        }
    }

    /**
     * Sums the #EXTINF times of a playlist that ends with #EXT-X-ENDLIST; 0 for a live one.
     */
    private static long playlistDurationMs(String playlist) {
        double seconds = 0;
        boolean ended = false;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    seconds += Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    // A malformed time adds nothing.
                }
            } else if (line.equals("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return ended ? Math.round(seconds * 1000) : 0;
    }

    /**
     * Reads one data source to its end (or until cancelled) on a worker thread and posts what it
     * finds to the main looper.
     */
    private class Reader implements Runnable {
        private final String path;
        private final Context context;
        private final Uri contentUri;
        private final Map<String, String> headers;
        private final FileDescriptor fd;
        private long length = -1;
        volatile boolean mCancelled;
        volatile long mBytes;
        volatile long mNanos;

        Reader(String path, Context context, Uri contentUri, Map<String, String> headers, FileDescriptor fd) {
            this.path = path;
            this.context = context;
            this.contentUri = contentUri;
            this.headers = headers;
            this.fd = fd;
        }

        @Override
        public void run() {
            long begin = System.nanoTime();
            InputStream in = null;
            try {
                in = open();
                if (in == null) {
                    postError(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                    return;
                }
                byte[] buffer = new byte[8192];
                int n = in.read(buffer);
                if (n < 0) {
                    postError(MediaPlayer.MEDIA_ERROR_MALFORMED);
                    return;
                }
                count(n, begin);
                if (new String(buffer, 0, n, "UTF-8").replace("\uFEFF", "").startsWith("#EXTM3U")) {
                    ByteArrayOutputStream playlist = new ByteArrayOutputStream();
                    playlist.write(buffer, 0, n);
                    while (!mCancelled && (n = in.read(buffer)) >= 0) {
                        playlist.write(buffer, 0, n);
                        count(n, begin);
                    }
                    postPrepared(playlistDurationMs(playlist.toString("UTF-8")), "hls");
                    postBuffering(100);
                    return;
                }
                postPrepared(0, null);
                int percent = -1;
                while (!mCancelled) {
                    if (length > 0 && (int) Math.min(100, mBytes * 100 / length) != percent) {
                        percent = (int) Math.min(100, mBytes * 100 / length);
                        postBuffering(percent);
                    }
                    n = in.read(buffer);
                    if (n < 0) {
                        if (percent != 100) {
                            postBuffering(100);
                        }
                        return;
                    }
                    count(n, begin);
                }
            } catch (IOException | RuntimeException e) {
                postError(MediaPlayer.MEDIA_ERROR_IO);
            } finally {
                // A caller's file descriptor stays open; closing the stream would close it.
                if (in != null && fd == null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Nothing more to read from it anyway.
                    }
                }
            }
        }

        /**
         * null for a scheme the stand-in cannot open.
         */
        private InputStream open() throws IOException {
            if (fd != null) {
                return new FileInputStream(fd);
            }
            if (contentUri != null) {
                InputStream in = context.getContentResolver().openInputStream(contentUri);
                if (in == null) {
                    throw new FileNotFoundException(contentUri.toString());
                }
                return in;
            }
            if (path == null || path.isEmpty()) {
                throw new FileNotFoundException("no data source");
            }
            String lower = path.toLowerCase(Locale.US);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                URLConnection connection = new URL(path).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                InputStream in = connection.getInputStream();
                length = connection.getContentLengthLong();
                return in;
            }
            File file;
            if (lower.startsWith("file://")) {
                file = new File(Uri.parse(path).getPath());
            } else if (!path.contains("://")) {
                file = new File(path);
            } else {
                return null;
            }
            InputStream in = new FileInputStream(file);
            length = file.length();
            return in;
        }

        private void count(int n, long begin) {
            mBytes += n;
            mNanos = System.nanoTime() - begin;
        }

        private void postPrepared(final long durationMs, final String format) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReaderPrepared(Reader.this, durationMs, format);
                }
            });
        }

        private void postBuffering(final int percent) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReaderBuffering(Reader.this, percent);
                }
            });
        }

        private void postError(final int extra) {
            if (mCancelled) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReaderError(Reader.this, extra);
                }
            });
        }
    }
}
