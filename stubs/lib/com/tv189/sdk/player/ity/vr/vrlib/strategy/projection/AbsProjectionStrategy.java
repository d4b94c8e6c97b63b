package com.tv189.sdk.player.ity.vr.vrlib.strategy.projection;

/**
 * Stand-in for the VR renderer's projection strategy base; the stand-in renderer projects
 * nothing, so it has no members.
 */
public abstract class AbsProjectionStrategy {
}
