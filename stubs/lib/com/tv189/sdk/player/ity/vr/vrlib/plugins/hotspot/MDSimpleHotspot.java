package com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot;

import com.tv189.sdk.player.ity.vr.vrlib.model.MDHotspotBuilder;

/**
 * Stand-in for the VR renderer's image hotspot plugin: it keeps its settings and draws nothing.
 */
public class MDSimpleHotspot {
    private final MDHotspotBuilder mBuilder;

    public MDSimpleHotspot(MDHotspotBuilder builder) {
        mBuilder = builder;
    }
}
