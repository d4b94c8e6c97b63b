package com.tv189.pushtv.listener;

/**
 * Told when the push connection's state changes; msg is the text the status line shows.
 */
public interface StatusListener {
    void onStatusChanged(boolean status, String msg);
}
