/*
 * Rebuilds metadata from a Bundle: parse copies each stream Bundle into an ItyStreamMeta and keeps
 * the first whose type is "video", in any letter case, as mVideoStream; the Inline getters format
 * fields for display, giving "N/A" for unset values and cutting bit rates to whole kb/s (1999
 * gives "1 kb/s").
 */
package com.tv189.sdk.player.ity;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stand-in for the player SDK's media meta: reads back the Bundle that
 * ItyMediaPlayer.getMediaMeta() writes (keys below). The stand-in player knows no streams, so
 * mStreams is usually empty and mVideoStream null.
 */
public class ItyMediaMeta {
    static final String KEY_FORMAT = "format";
    static final String KEY_DURATION_MS = "duration_ms";
    static final String KEY_STREAMS = "streams";
    static final String KEY_TYPE = "type";
    static final String KEY_INDEX = "index";
    static final String KEY_CODEC_NAME = "codec_name";
    static final String KEY_BITRATE = "bitrate";
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";
    static final String KEY_COLOR_PRIMARIES = "color_primaries";
    static final String KEY_COLOR_SPACE = "color_space";
    static final String KEY_COLOR_TRANSFER = "color_transfer";

    /** "hls" for a playlist, null when unknown. */
    public String mFormat;
    public long mDurationMs;
    public final ArrayList<ItyStreamMeta> mStreams = new ArrayList<>();
    /** The first video stream, or null. */
    public ItyStreamMeta mVideoStream;

    /**
     * A null bundle gives null.
     */
    public static ItyMediaMeta parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ItyMediaMeta meta = new ItyMediaMeta();
        meta.mFormat = bundle.getString(KEY_FORMAT);
        meta.mDurationMs = bundle.getLong(KEY_DURATION_MS);
        ArrayList<Bundle> streams = bundle.getParcelableArrayList(KEY_STREAMS);
        if (streams != null) {
            for (Bundle s : streams) {
                ItyStreamMeta stream = new ItyStreamMeta();
                stream.mType = s.getString(KEY_TYPE, "");
                stream.mIndex = s.getInt(KEY_INDEX, -1);
                stream.mCodecName = s.getString(KEY_CODEC_NAME);
                stream.mBitrate = s.getLong(KEY_BITRATE);
                stream.mWidth = s.getInt(KEY_WIDTH);
                stream.mHeight = s.getInt(KEY_HEIGHT);
                stream.mColorPrimaries = s.getString(KEY_COLOR_PRIMARIES);
                stream.mColorSpace = s.getString(KEY_COLOR_SPACE);
                stream.mColorTransfer = s.getString(KEY_COLOR_TRANSFER);
                meta.mStreams.add(stream);
                if (meta.mVideoStream == null && "video".equalsIgnoreCase(stream.mType)) {
                    meta.mVideoStream = stream;
                }
            }
        }
        return meta;
    }

    public static class ItyStreamMeta {
        /** "video", "audio" or another type name; never null after parse. */
        public String mType;
        public int mIndex;
        public String mCodecName;
        public long mBitrate;
        public int mWidth;
        public int mHeight;
        public String mColorPrimaries;
        public String mColorSpace;
        public String mColorTransfer;

        public String getResolutionInline() {
            if (mWidth <= 0 || mHeight <= 0) {
                return "N/A";
            }
            return mWidth + " x " + mHeight;
        }

        public String getCodecShortNameInline() {
            return TextUtils.isEmpty(mCodecName) ? "N/A" : mCodecName;
        }

        public String getBitrateInline() {
            if (mBitrate <= 0) {
                return "N/A";
            }
            if (mBitrate < 1000) {
                return mBitrate + " bit/s";
            }
            return (mBitrate / 1000) + " kb/s";
        }
    }
}
