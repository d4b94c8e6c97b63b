package com.tv189.pushtv.listener;

/**
 * Told whether the push connection's login went through.
 */
public interface PushCommandListener {
    void onLoginSuccess();

    void onLoginFailed();
}
