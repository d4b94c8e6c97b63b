package com.tv189.sdk.player.ity;

/**
 * Stand-in for the player SDK's native library loader hook. The stand-in player has no native
 * libraries, so nothing calls it.
 */
public interface ItyLibLoader {
    void loadLibrary(String libName);
}
