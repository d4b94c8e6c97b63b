/*
 * Plays one URL through a VR player that draws onto a GLSurfaceView as a grid of a main cell and
 * four further cells placed by configureGrid. The constructor creates the player, sets the source,
 * starts asynchronous preparation and lays out the grid, and onPrepared then starts playback.
 */
package com.tv189.pushtv.video;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tv189.sdk.player.ity.IMediaPlayer;
import com.tv189.sdk.player.ity.ItyVrPlayer;

import java.io.IOException;

public class VrPlayerController implements IMediaPlayer.OnPreparedListener {
    private Context context;
    private String dataSource;
    private ItyVrPlayer player;
    /**
     * Starts at 100 and takes the extra value of each info event with code 20.
     */
    private int trackValue = 100;
    private GLSurfaceView glView;
    private boolean prepared = false;
    private boolean autoPlay = false;

    public VrPlayerController(Context context, GLSurfaceView glView, String url, boolean autoPlay) {
        this.context = context;
        this.glView = glView;
        this.dataSource = url;
        this.autoPlay = autoPlay;
        initPlayer();
    }

    private void initPlayer() {
        // The player and its display are set up only once; an IOException from the source is
        // printed, and the grid is still configured.
        if (player == null) {
            player = new ItyVrPlayer(context);
            player.setDisplay(glView);
        }
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(this);
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (what == 20) {
                    trackValue = extra;
                }
                return false;
            }
        });
        configureGrid();
    }


    private void configureGrid() {
        player.setProjectionModeToPlaneFull();
        player.setDisplayMode(ItyVrPlayer.DISPLAY_MODE_GRID);
        player.setAntiDistortEnable(false);
        player.setTouchEnable(false);
        player.setPinchEnable(false);
        player.setMultiViewPointLayout(2, 2, 4);
        player.setGridCell(0, 0, 0f, 0f, 1, 1);
        player.setGridCell(1, 0, 0f, 0.75f, 0.25f, 0.25f);
        player.setGridCell(2, 1, 0.25f, 0.75f, 0.25f, 0.25f);
        player.setGridCell(3, 2, 0.5f, 0.75f, 0.25f, 0.25f);
        player.setGridCell(4, 3, 0.75f, 0.75f, 0.25f, 0.25f);
    }

    /**
     * Replaces only the second argument of cell 0, keeping the other arguments that configureGrid
     * gave it.
     */
    public void setMainCell(int cell) {
        player.setGridCell(0, cell, 0f, 0f, 1, 1);
    }

    /**
     * The offset is relative to 0.75, the value configureGrid uses: 0 restores that layout, and
     * 0.25 passes 1.0 to all four bottom cells.
     */
    public void setBottomRowOffset(float offset) {
        offset += 0.75f;
        player.setGridCell(1, 0, 0f, offset, 0.25f, 0.25f);
        player.setGridCell(2, 1, 0.25f, offset, 0.25f, 0.25f);
        player.setGridCell(3, 2, 0.5f, offset, 0.25f, 0.25f);
        player.setGridCell(4, 3, 0.75f, offset, 0.25f, 0.25f);
    }


    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        player.start();
        prepared = true;
    }

    /**
     * Stops and frees the player; no other method recreates it, since initPlayer runs only from
     * the constructor.
     */
    public void release() {
        player.stop();
        player.release();
        player = null;
    }

}
