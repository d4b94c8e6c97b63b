/*
 * Process-wide bridge between the native DLNA engine and the playback centre. `startEngine` reads
 * the saved name, derives a uuid from it, builds a fresh `DMRCenter`, installs the action
 * listener, starts the engine, records the result in the shared `DeviceInfo` and broadcasts the
 * change; `stopEngine` marks it stopped and broadcasts again. Engine actions pass through
 * `handleAction`: SET_URL only stores a model, the next PLAY opens it, and the other actions go to
 * the centre.
 */
package com.brireren.mediarender.center;

import com.brireren.mediarender.DeviceInfo;
import com.brireren.mediarender.DeviceUpdateBrocastFactory;
import com.brireren.mediarender.RenderApplication;
import com.brireren.mediarender.jni.DlnaEngine;
import com.brireren.mediarender.util.DlnaUtils;

import java.util.UUID;

/**
 * Starts and stops the DLNA renderer engine and passes a controller's actions to a DMRCenter.
 */
public class MediaRenderProxy {

    /**
     * Created lazily; `getInstance` is synchronized so two threads cannot make two instances.
     */
    private static MediaRenderProxy instance;

    private DMRCenter center;
    // URL set by the controller, played on its next play
    private DlnaMediaModel pendingModel;

    public static synchronized MediaRenderProxy getInstance() {
        if (instance == null) {
            instance = new MediaRenderProxy();
        }
        return instance;
    }

    /**
     * Starts the engine under DlnaUtils' name and a uuid derived from it, fills the DeviceInfo
     * and sends the device-update broadcast.
     */
    public void startEngine() {
        RenderApplication app = RenderApplication.getInstance();
        String name = DlnaUtils.getDevName(app);
        // A name-based uuid, so the same saved name gives the same uuid on every start. `getBytes`
        // uses the platform default charset.
        String uuid = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        center = new DMRCenter(app);
        pendingModel = null;
        // The listener is installed before the engine starts, so no action arrives without a
        // handler.
        DlnaEngine.setActionListener(new DlnaEngine.ActionListener() {
            @Override
            public void onAction(int action, String value, String data) {
                handleAction(action, value, data);
            }
        });
        boolean started = DlnaEngine.start(name, uuid);
        DeviceInfo info = app.getDevInfo();
        info.dev_name = name;
        info.uuid = uuid;
        // Reflects what `DlnaEngine.start` returned, so a failed start is still broadcast, with
        // status false.
        info.status = started;
        DeviceUpdateBrocastFactory.sendDevUpdateBrocast(app);
    }

    public void stopEngine() {
        DlnaEngine.stop();
        RenderApplication app = RenderApplication.getInstance();
        app.getDevInfo().status = false;
        DeviceUpdateBrocastFactory.sendDevUpdateBrocast(app);
    }

    public void restartEngine() {
        stopEngine();
        // Stops and then starts again, so a name saved through `DlnaUtils.setDevName` since the
        // last start is picked up.
        startEngine();
    }

    private void handleAction(int action, String value, String data) {
        switch (action) {
            case DlnaEngine.SET_URL:
                // The URL becomes the model's URL and `data` its title; `vr` stays false.
                pendingModel = new DlnaMediaModel();
                pendingModel.setUrl(value);
                pendingModel.setTitle(data);
                break;
            case DlnaEngine.PLAY:
                if (pendingModel != null) {
                    // The first PLAY after SET_URL opens the screen with an empty vid and consumes
                    // the model, so later PLAYs resume instead of reopening.
                    center.startPlayVideo(pendingModel, "");
                    pendingModel = null;
                } else {
                    center.onRenderPlay(value, data);
                }
                break;
            case DlnaEngine.PAUSE:
                center.onRenderPause(value, data);
                break;
            case DlnaEngine.STOP:
                center.onRenderStop(value, data);
                break;
            case DlnaEngine.SEEK:
                center.onRenderSeek(value, data);
                break;
            case DlnaEngine.SET_VOLUME:
                center.onRenderSetVolume(value, data);
                // Action codes not listed here are ignored.
                break;
        }
    }
}
