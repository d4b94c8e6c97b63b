/*
 * Screen-size lookups plus a text report of playback diagnostics for an ItyMediaPlayer. show4K and
 * getTrackInfo both parse the player's media meta bundle and walk its streams, matching each
 * stream index against a track index the player reports as selected. getDecoder clears the shared
 * static mediaInfo and lets getTrackInfo append stream lines to it. It then adds decoder,
 * frame-rate, cache, speed, bitrate and color-space lines, using the private formatters at the
 * bottom. Each report line ends with a newline except the final color-space line.
 */
package com.brireren.mediarender.util;

import android.content.Context;
import android.os.Bundle;

import com.tv189.sdk.player.ity.ItyMediaMeta;
import com.tv189.sdk.player.ity.ItyMediaPlayer;

import java.util.Locale;

public class UIUtil {
	
	public static int getScreenWidths(Context context){
		return context.getResources().getDisplayMetrics().widthPixels; 
	}
	public static int getScreenHeights(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Returns true only when the video stream whose index equals getSelectedTrack(1) is at least
	 * 3840 pixels wide. A null player, meta bundle, parsed meta or stream list gives false.
	 */
	public static boolean show4K(ItyMediaPlayer player){
	    if(player == null){
	        return false;
        }else if(player.getMediaMeta() == null){
	        return false;
        }else{
	        Bundle metaBundle = player.getMediaMeta();
	        if (metaBundle == null)
                return false;
                 ItyMediaMeta meta = ItyMediaMeta.parse(metaBundle);
                if (meta == null || meta.mStreams == null) {
                    return false;
                }
            for (ItyMediaMeta.ItyStreamMeta streamMeta : meta.mStreams) {

                // Only video streams are checked against the selected track, so a non-video stream
                // with a matching index cannot make this return true.
                if (!streamMeta.mType.equalsIgnoreCase("video"))
                    continue;
                if (streamMeta.mIndex == player.getSelectedTrack(1)
                        && streamMeta.mWidth >= 3840){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Shared across calls: getDecoder resets it to empty and getTrackInfo appends to it, so it
     * holds only the lines built for the latest report.
     */
    private static String mediaInfo = "";
    /**
     * Appends resolution and codec lines for the video stream matching getSelectedTrack(1), and a
     * codec line for the audio stream matching getSelectedTrack(2), to mediaInfo. It returns
     * without change when the player, meta bundle, parsed meta or stream list is null.
     */
    private static  void getTrackInfo(ItyMediaPlayer player) {
        if (player == null || player.getMediaMeta() == null) {
            return;
        }
        Bundle metaBundle = player.getMediaMeta();
        if (metaBundle == null)
            return;
        ItyMediaMeta meta = ItyMediaMeta.parse(metaBundle);
        if (meta == null || meta.mStreams == null) {
            return;
        }
        for (ItyMediaMeta.ItyStreamMeta streamMeta : meta.mStreams) {
            if (!streamMeta.mType.equalsIgnoreCase("video")) {
                if (streamMeta.mType.equalsIgnoreCase("audio")){
                    if (streamMeta.mIndex == player.getSelectedTrack(2)) {
                        mediaInfo += "音频格式:  "
                                + streamMeta.getCodecShortNameInline() + "\n";
                        streamMeta.getBitrateInline();
                    }
                }
                continue;
            }
            if (streamMeta.mIndex == player.getSelectedTrack(1)) {
                mediaInfo += "分辨率    :  "
                        + streamMeta.getResolutionInline() + "\n";
                mediaInfo += "视频格式:  "
                        + streamMeta.getCodecShortNameInline() + "\n";
                streamMeta.getBitrateInline();

            }
        }
    }

	/**
	 * Builds the multi-line diagnostics string. percent is printed unchanged as the buffering
	 * ratio, and a null player yields an empty string.
	 */
	public static String getDecoder(ItyMediaPlayer player, int percent){
		mediaInfo = "";
	    if(player == null){
			return "";
		}
        int vd = player
                .getVideoDecoder();
        // mediaInfo was just cleared, so this branch runs on every call and the stream lines are
        // rebuilt from the current meta.
        if(("").equals(mediaInfo) || mediaInfo == null){
            getTrackInfo(player);
        }
        StringBuilder sb = new StringBuilder(mediaInfo);
        // Decoder code 1 is labeled avcodec and 2 MediaCodec; any other value adds no decoder
        // line.
        switch (vd) {
              case 1:
                             sb.append("解码方式:  avcodec\n");
                             break;
                         case 2:
                             sb.append("解码方式:  MediaCodec\n");
                             break;
                 }

                 float vdps = player
                         .getVideoOutputFramesPerSecond();
                 float vfps = player
                         .getVideoDecodeFramesPerSecond();
                 sb.append("视频帧率:  "
                         + String.format(Locale.US, "%.2f",
                         vfps) + "\n");
                 sb.append("渲染帧率:  "
                         + String.format(Locale.US, "%.2f",
                         vdps) + "\n");
        long vcacheDuration = player.getVideoCachedDuration();
        long acacheDuration = player.getAudioCachedDuration();
        long vcacheBytes = player.getVideoCachedBytes();
        long acacheBytes = player.getAudioCachedBytes();

        long tcpSpeed = player.getTcpSpeed();
        long bitRate = player.getBitRate();

        long seekCost = player.getSeekLoadDuration();
        // Each cache line combines a duration and a size, e.g. 1500 ms and 250000 bytes print as
        // "1.50 sec, 0.25 MB".
        sb.append("视频缓存:  " + String.format(Locale.US, "%s, %s", formatedDurationMilli(vcacheDuration), formatedSize(vcacheBytes)) + "\n");
        sb.append("音频缓存:  " + String.format(Locale.US, "%s, %s", formatedDurationMilli(acacheDuration), formatedSize(acacheBytes)) + "\n");
        sb.append("seek时间:  " + String.format(Locale.US, "%d ms", seekCost) + "\n");

                 // Passing 1000 ms as the elapsed time makes formatedSpeed treat the TCP speed
                 // value directly as bytes per second.
                 sb.append("下载速率:  "
                         + String.format(Locale.US, "%s", formatedSpeed(tcpSpeed, 1000)) + "\n");
        // The AV difference is multiplied by 1000 and printed with no decimals under a millisecond
        // unit.
        sb.append("AV偏差   :  "
                + String
                .format(Locale.US, "%.0f 毫秒", player.getAvDiff() * 1000) + "\n");
        // The drop rate is multiplied by 100 and concatenated as a raw float, so it is not rounded
        // like the other values.
        sb.append("丢帧率    :  "
                + player.getDropFrameRate() * 100 + "%\n");
        sb.append("码率        :  "
                + String.format(Locale.US, "%.2f kbs",
                ((float) bitRate / 1000)) + "\n");
        sb.append("缓冲比率:  "
                + percent + "%\n");
        // Color primaries, space and transfer are added only when the player reports a video
        // stream meta.
        ItyMediaMeta.ItyStreamMeta videoStreamMeta = player.getMediaInfo().mMeta.mVideoStream;
        if (videoStreamMeta != null) {
            sb.append("色彩空间:  "
                    + String.format(Locale.US, "%s/%s/%s",
                    videoStreamMeta.mColorPrimaries,
                    videoStreamMeta.mColorSpace,
                    videoStreamMeta.mColorTransfer));
        }
        return sb.toString();
	}
  	/**
  	 * Uses decimal units with thresholds at 100000 and 100 bytes: 250000 gives "0.25 MB", 500
  	 * gives "0.5 KB" and 99 gives "99 B".
  	 */
  	private static String formatedSize(long bytes) {
         if (bytes >= 100000) {
             return String.format(Locale.US, "%.2f MB", ((float) bytes / 1000) / 1000);
         } else if (bytes >= 100) {
             return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
         } else {
             return String.format(Locale.US, "%d B", bytes);
         }
     }

     /**
      * Durations of 1000 ms or more switch to seconds with two decimals: 1500 gives "1.50 sec",
      * while 999 gives "999 msec".
      */
     private static String formatedDurationMilli(long duration) {
         if (duration >= 1000) {
             return String.format(Locale.US, "%.2f sec", ((float)duration) / 1000);
         } else {
             return String.format(Locale.US, "%d msec", duration);
         }
     }

     /**
      * A zero or negative byte count or elapsed time gives "0 B/s". Otherwise bytes are scaled to
      * per-second: 2500000 bytes over 1000 ms gives "2.50 MB/s", 4500 gives "4.5 KB/s", and rates
      * under 1000 are truncated to whole bytes.
      */
     private static String formatedSpeed(long bytes, long elapsed_milli) {
         if (elapsed_milli <= 0) {
             return "0 B/s";
         }

         if (bytes <= 0) {
             return "0 B/s";
         }

         float bytes_per_sec = ((float)bytes) * 1000.f /  elapsed_milli;
         if (bytes_per_sec >= 1000 * 1000) {
             return String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000);
         } else if (bytes_per_sec >= 1000) {
             return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
         } else {
             return String.format(Locale.US, "%d B/s", (long)bytes_per_sec);
         }
     }

}
