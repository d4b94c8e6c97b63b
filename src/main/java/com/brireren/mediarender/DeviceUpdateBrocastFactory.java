/*
 * Wraps one broadcast action that announces a renderer status change. `sendDevUpdateBrocast` can
 * be called from anywhere with any Context. Each instance holds at most one receiver: `register`
 * wraps the given listener in a receiver filtered to the action, and `unregister` removes it so
 * that `register` can be called again.
 */
package com.brireren.mediarender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The device-update broadcast: sent when the renderer starts or stops, received by one listener.
 */
public class DeviceUpdateBrocastFactory {

    public static final String PARAM_DEV_UPDATE = "com.brireren.mediarender.PARAM_DEV_UPDATE";

    public interface IDevUpdateListener {
        void onUpdate();
    }

    private Context mContext;
    private BroadcastReceiver mReceiver;

    public DeviceUpdateBrocastFactory(Context context) {
        mContext = context;
    }

    public void register(final IDevUpdateListener listener) {
        // A second `register` while a receiver is held is ignored, so the first listener stays and
        // the receiver is never registered twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PARAM_DEV_UPDATE.equals(intent.getAction())) {
                    listener.onUpdate();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(PARAM_DEV_UPDATE));
    }

    public void unregister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field lets a later `register` work, and makes a repeated `unregister`
            // do nothing instead of unregistering twice.
            mReceiver = null;
        }
    }

    public static void sendDevUpdateBrocast(Context context) {
        context.sendBroadcast(new Intent(PARAM_DEV_UPDATE));
    }
}
