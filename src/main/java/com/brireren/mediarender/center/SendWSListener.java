package com.brireren.mediarender.center;

/**
 * Progress of the playing video, once a second: position and duration in milliseconds, as text.
 */
public interface SendWSListener {
    void onSendInfo(String position, String duration, String vid);
}
