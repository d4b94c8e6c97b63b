/*
 * Builds a multi-screen playback grid from the entry list passed in the launching intent under
 * "MORE_SCREEN". Each entry becomes a ChannelPlayer that starts paused with no surface. Once the
 * container has a non-zero size, those players go to a MultiVideoView sized to the container, and
 * its view is added to the container. D-pad down and up call showControls and hideControls on that
 * grid, back or escape finishes the activity, and onDestroy releases every player. initContainer
 * must run before loadPlayers, because the pre-draw listener reads container.
 */
package com.tv189.pushtv.video;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.brireren.mediarender.util.ActivityCollector;
import com.tv189.pushtv.R;
import com.tv189.pushtv.base.BaseActivity;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 多屏播放
 */
public class MoreScreenVideoActivity extends BaseActivity {
    private static String TAG = MoreScreenVideoActivity.class.getSimpleName();

    private String[] streamUrls = new String[]{
            "http://live.media.example/tm-sichuantv-512k.m3u8?sign=SIGN_PLACEHOLDER&qualityCode=&qualityid=1024&version=1&guid=GUID_PLACEHOLDER&app=APP_ID_PLACEHOLDER&cookie=COOKIE_PLACEHOLDER&session=SESSION_PLACEHOLDER&uid=USER_ID_PLACEHOLDER&uname=10000000000&time=20200108095224&videotype=1&cid=C8000000000000000001548997408538&cname=&cateid=&dev=000001&ep=1&os=30&ps=0099&clienttype=MI+5&appver=5.5.2.10&res=1080%2A1920&channelid=059999&pid=1000000432&orderid=&nid=321&cp=00000359&sp=00000014&ip=203.0.113.10&ipSign=IP_SIGN_PLACEHOLDER&cdntoken=CDN_TOKEN_PLACEHOLDER&a=TOKEN_PLACEHOLDER&pvv=",
            "http://live.media.example/tm-chongqingtv-512k.m3u8?sign=SIGN_PLACEHOLDER&qualityCode=&qualityid=1024&version=1&guid=GUID_PLACEHOLDER&app=APP_ID_PLACEHOLDER&cookie=COOKIE_PLACEHOLDER&session=SESSION_PLACEHOLDER&uid=USER_ID_PLACEHOLDER&uname=10000000000&time=20200108095224&videotype=1&cid=C8000000000000000001549082026989&cname=&cateid=&dev=000001&ep=1&os=30&ps=0099&clienttype=MI+5&appver=5.5.2.10&res=1080%2A1920&channelid=00059999&pid=1000000432&orderid=&nid=314&cp=00000359&sp=00000014&ip=203.0.113.10&ipSign=IP_SIGN_PLACEHOLDER&cdntoken=CDN_TOKEN_PLACEHOLDER&a=TOKEN_PLACEHOLDER&pvv=",
            "http://live.media.example/tm-liaoninghd-512k.m3u8?sign=SIGN_PLACEHOLDER&qualityCode=&qualityid=1024&version=1&guid=GUID_PLACEHOLDER&app=APP_ID_PLACEHOLDER&cookie=COOKIE_PLACEHOLDER&session=SESSION_PLACEHOLDER&uid=USER_ID_PLACEHOLDER&uname=10000000000&time=20200108095224&videotype=1&cid=C8000000000000000001548311404330&cname=&cateid=&dev=000001&ep=1&os=30&ps=0099&clienttype=MI+5&appver=5.5.2.10&res=1080%2A1920&channelid=00059999&pid=1000000432&orderid=&nid=300&cp=00000356&sp=00000014&ip=203.0.113.10&ipSign=IP_SIGN_PLACEHOLDER&cdntoken=CDN_TOKEN_PLACEHOLDER&a=TOKEN_PLACEHOLDER&pvv=",
            "http://live.media.example/tm-heilongjianghd-512k.m3u8?sign=SIGN_PLACEHOLDER&qualityCode=&qualityid=1024&version=1&guid=GUID_PLACEHOLDER&app=APP_ID_PLACEHOLDER&cookie=COOKIE_PLACEHOLDER&session=SESSION_PLACEHOLDER&uid=USER_ID_PLACEHOLDER&uname=10000000000&time=20200108095224&videotype=1&cid=C8000000000000000001548999504208&cname=&cateid=&dev=000001&ep=1&os=30&ps=0099&clienttype=MI+5&appver=5.5.2.10&res=1080%2A1920&channelid=00059999&pid=1000000432&orderid=&nid=299&cp=00000359&sp=00000014&ip=203.0.113.10&ipSign=IP_SIGN_PLACEHOLDER&cdntoken=CDN_TOKEN_PLACEHOLDER&a=TOKEN_PLACEHOLDER&pvv=",
    };

    private LinearLayout container;
    /**
     * Set once the grid has been built, so later pre-draw passes skip setupGrid instead of adding
     * a second grid view.
     */
    private boolean sizeApplied;
    private List<PushBean.ContentBean.MoreScreenBean> moreScreenList;
    /**
     * Null until the first pre-draw pass that sees a non-zero container size.
     */
    private MultiVideoView gridManager;
    /**
     * One player per intent entry, in list order, so each player's index equals its position here.
     */
    private List<ChannelPlayer> players = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this, MoreScreenVideoActivity.class);
        setContentView(R.layout.activity_more_screen_video);
        // Order matters: the listener registered in loadPlayers reads container, so container must
        // already be looked up.
        initContainer();
        loadPlayers();
    }

    private void initContainer() {
        container = (LinearLayout) findViewById(R.id.container);
    }

    private void loadPlayers() {
        // A missing extra yields null here, and the size() call below would then throw before any
        // player exists.
        moreScreenList = getIntent().getParcelableArrayListExtra("MORE_SCREEN");
        for (int i = 0; i < moreScreenList.size(); i++) {
            ChannelPlayer player = new ChannelPlayer();
            player.setBean(moreScreenList.get(i));
            player.setIndex(i);
            // Players start paused, with no surface attached yet.
            player.pausePlayback();
            player.setSurfaceView(null);
            players.add(player);
        }

        // Sizes read during onCreate are still zero, so building the grid waits for the pre-draw
        // callback, which runs after layout and before each frame. The listener is never removed,
        // so it keeps running on every frame and returns early once sizeApplied is set.
        final ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int contw = container.getWidth();
                int conth = container.getHeight();

                Logger.debug(TAG, " ---container - w " + contw + ", h " + conth);
                // the grid is built once, as soon as the container has a size
                if (contw == 0 || conth == 0 || sizeApplied)
                    return true;
                setupGrid(contw, conth);
                sizeApplied = true;

                // Returning true lets the frame draw; returning false would cancel it.
                return true;
            }
        });
    }

    /**
     * Sizes the grid to the measured container, for example 1920 by 1080, gives it the whole
     * players list in intent order, and adds its root view as a child of the container.
     */
    private void setupGrid(int contw, int conth) {
        gridManager = new MultiVideoView(this);
        gridManager.setSize(contw, conth);
        gridManager.setVideoList(players);
        container.addView(gridManager.getView());
    }

    @Override
    public void onNetworkConnected() {

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        gridManager.showControls();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        Log.d(TAG, "up--->");
                        gridManager.hideControls();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        Log.d(TAG, "{event:'left'}");
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Log.d(TAG, "right--->");
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                        // The matching key-up is also consumed by the final return true.
                        finish();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        // confirm and menu keys are consumed
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                            || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        return false;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a call into a grid that has not been built yet, is logged
            // here and the key is still consumed.
            Log.e(TAG, "dispatchKeyEvent:Exception:" + e.toString());
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // players is assigned at construction and never reassigned, so this loop only skips when
        // no entries were loaded.
        if (players != null && players.size() > 0) {
            for (ChannelPlayer player : players) {
                player.releasePlayer();
            }
        }
    }
}
