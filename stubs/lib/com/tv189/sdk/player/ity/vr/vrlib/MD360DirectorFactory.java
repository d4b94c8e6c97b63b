package com.tv189.sdk.player.ity.vr.vrlib;

/**
 * Stand-in for the VR renderer's director factory: makes the director of one view.
 */
public interface MD360DirectorFactory {
    MD360Director createDirector(int index);
}
