package com.brireren.mediarender.jni;

/**
 * Stands in for the native DLNA renderer engine (a UPnP MediaRenderer device built on native code),
 * which can't be had and is not rebuilt. It announces nothing on the network: it starts and stops
 * under a name and uuid, keeps that state, and passes the actions a controller would send
 * (deliver) to the listener its owner gave it.
 */
public class DlnaEngine {

    // Actions, with what value and data carry.
    public static final int SET_URL = 1;    // value: the URL, data: its title
    public static final int PLAY = 2;
    public static final int PAUSE = 3;
    public static final int STOP = 4;
    public static final int SEEK = 5;       // value: "REL_TIME=H:MM:SS"
    public static final int SET_VOLUME = 6; // value: 0..100

    public interface ActionListener {
        void onAction(int action, String value, String data);
    }

    private static boolean running;
    private static String devName;
    private static String uuid;
    private static ActionListener listener;

    public static synchronized boolean start(String name, String id) {
        devName = name;
        uuid = id;
        running = true;
        return true;
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized String getDevName() {
        return devName;
    }

    public static synchronized String getUuid() {
        return uuid;
    }

    public static synchronized void setActionListener(ActionListener l) {
        listener = l;
    }

    /**
     * A controller's action, as the running engine would hand it over. False when stopped.
     */
    public static boolean deliver(int action, String value, String data) {
        ActionListener l;
        synchronized (DlnaEngine.class) {
            if (!running || listener == null) {
                return false;
            }
            l = listener;
        }
        l.onAction(action, value, data);
        return true;
    }
}
