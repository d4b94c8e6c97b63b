package com.tv189.sdk.player.ity;

/**
 * Stand-in for the player SDK's media info: the parsed meta of the player's current source.
 */
public class ItyMediaInfo {
    public ItyMediaMeta mMeta;
}
