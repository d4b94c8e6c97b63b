package com.tv189.sdk.player.ity.vr.vrlib.strategy.projection;

/**
 * Stand-in for the VR renderer's projection factory: a custom strategy for a projection mode, or
 * null for the built-in one.
 */
public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int type);
}
