package com.tv189.sdk.player.ity.vr.vrlib.strategy.display;

/**
 * Stand-in for the VR renderer's grid display helper: only its cell rectangle.
 */
public class GridHelper {

    /**
     * One grid cell: which view point it shows and where, as fractions of the view (x, y, width,
     * height, in the order VrPlayerController passes them).
     */
    public static class GridFloatRect {
        public final int displayIndex;
        public final float x;
        public final float y;
        public final float width;
        public final float height;

        public GridFloatRect(int displayIndex, float x, float y, float width, float height) {
            this.displayIndex = displayIndex;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
