/*
 * Base for activities that react to connectivity changes: it registers a CONNECTIVITY_ACTION
 * receiver in onCreate and again in onResume, and unregisters it in onPause, with the registered
 * flag turning the second registration into a no-op. Each broadcast writes the current state into
 * the shared AppConfig network flag. onNetworkConnected runs only when that flag was false just
 * before a connected broadcast arrives.
 */
package com.tv189.pushtv.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.util.Logger;

public abstract class BaseActivity extends FragmentActivity {

    public Context activity;
    private boolean registered = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again after onPause dropped the receiver.
        registerNetworkReceiver();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        registerNetworkReceiver();
    }

    /**
     * The registered flag stops the onCreate-then-onResume sequence from registering the same
     * receiver twice; only unregisterNetworkReceiver clears it.
     */
    protected void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!registered) {
            registerReceiver(networkReceiver, filter);
            registered = true;
        }
    }

    // Tracks connectivity; notifies the subclass when the network comes back
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                Logger.info("有网========");
                // Reading the flag before setting it makes the callback fire on a change: false
                // followed by a connected broadcast fires once, and repeated connected broadcasts
                // do not. Because the flag lives in the AppConfig singleton, another activity's
                // receiver may already have set it.
                if (!AppConfig.getInstance().getNetworkAvailable()) {
                    onNetworkConnected();
                }
                AppConfig.getInstance().setNetworkAvailable(true);
            } else {
                Logger.info("没网========");
                AppConfig.getInstance().setNetworkAvailable(false);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
    }

    protected void unregisterNetworkReceiver() {
        // Skipped when not registered, because Android throws IllegalArgumentException when asked
        // to unregister a receiver that is not registered.
        if (registered && networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            registered = false;
        }
    }

    public abstract void onNetworkConnected();
}
