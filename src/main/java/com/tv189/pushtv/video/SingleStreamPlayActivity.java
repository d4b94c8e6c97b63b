/*
 * Plays the first stream of the "MORE_SCREEN" intent list through a VrPlayerController that draws
 * into a GLSurfaceView. A row of four buttons sits below it, and focus on a button picks which
 * cell, 0 to 3, the controller shows as main. D-pad down slides the button row and the message
 * layout down, while a Handler ramps the controller's bottom-row offset up to 0.25 in steps of
 * 0.05 every 60 ms; D-pad up reverses both. bottomRowOffset is the state the handler messages
 * share, and onDestroy clears pending messages before releasing the controller.
 */
package com.tv189.pushtv.video;

import android.animation.ObjectAnimator;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.mediarender.util.ActivityCollector;
import com.tv189.pushtv.R;
import com.tv189.pushtv.base.BaseActivity;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.util.Logger;
import com.tv189.pushtv.view.SingleItemButton;

import java.util.List;

/**
 * 单屏播放
 */
public class SingleStreamPlayActivity extends BaseActivity {
    private static String TAG = SingleStreamPlayActivity.class.getSimpleName();

    private GLSurfaceView glSurfaceView;
    private String streamUrl;
    private VrPlayerController renderer;
    private LinearLayout singleItemLayout;
    private SingleItemButton singleItem1;
    private SingleItemButton singleItem2;
    private SingleItemButton singleItem3;
    private SingleItemButton singleItem4;
    private List<PushBean.ContentBean.MoreScreenBean> moreScreenList;
    private LinearLayout msgLayout;
    private TextView smallListStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityCollector.addActivity(this, SingleStreamPlayActivity.class);
        setContentView(R.layout.activity_single_stream_play);
        initViews();
        initData();
    }

    private void initViews() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        singleItem1 = (SingleItemButton) findViewById(R.id.single_item_1);
        singleItem2 = (SingleItemButton) findViewById(R.id.single_item_2);
        singleItem3 = (SingleItemButton) findViewById(R.id.single_item_3);
        singleItem4 = (SingleItemButton) findViewById(R.id.single_item_4);
        singleItemLayout = (LinearLayout) findViewById(R.id.single_item_layout);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        smallListStatus = (TextView) findViewById(R.id.small_list_status);
    }

    private void initData() {
        moreScreenList = getIntent().getParcelableArrayListExtra("MORE_SCREEN");
        // Only the first entry's command URL is played; an empty list throws here.
        streamUrl = moreScreenList.get(0).getCmdUrl();
        renderer = new VrPlayerController(activity, glSurfaceView, streamUrl, true);
        // Focus is requested before the listeners are attached, so this first focus does not call
        // setMainCell.
        singleItem1.requestFocus();

        singleItem1.setOnFocusChangeListener(new ItemFocusListener());
        singleItem2.setOnFocusChangeListener(new ItemFocusListener());
        singleItem3.setOnFocusChangeListener(new ItemFocusListener());
        singleItem4.setOnFocusChangeListener(new ItemFocusListener());
    }

    /**
     * hasFocus is not checked, so both the button losing focus and the one gaining it call
     * setMainCell. Moving from item 1 to item 2 calls setMainCell(0) as item 1 loses focus, then
     * setMainCell(1), which leaves cell 1 as main.
     */
    class ItemFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.single_item_1:
                    renderer.setMainCell(0);
                    break;
                case R.id.single_item_2:
                    renderer.setMainCell(1);
                    break;
                case R.id.single_item_3:
                    renderer.setMainCell(2);
                    break;
                case R.id.single_item_4:
                    renderer.setMainCell(3);
                    break;
            }
        }
    }

    @Override
    public void onNetworkConnected() {

    }


    /**
     * 半透明 控制layout 移动距离
     */
    private float bottomRowOffset = 0.0F;

    /**
     * Unlike the multi-screen activity, down hides the button row and up shows it. Only
     * ACTION_DOWN is inspected; other actions and unmatched keys return true and are consumed, and
     * super is never called.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        hideItemList();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        Log.d(TAG, "up--->");
                        showItemList();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        Log.d(TAG, "{event:'left'}");
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Log.d(TAG, "right--->");
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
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
            Log.e(TAG, "dispatchKeyEvent:Exception:" + e.toString());
        }
        return true;
    }

    /**
     * A no-argument Handler is bound to the thread that creates it, here the main thread during
     * activity construction, so each step runs on the UI thread. Message 1000 raises
     * bottomRowOffset and 1001 lowers it, and each step reschedules itself 60 ms later until it
     * reaches its limit.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    smallListStatus.setText(R.string.multi_video_click_show);
                    bottomRowOffset += 0.05f;
                    // The clamp sets the value to exactly 0.25f once the sum passes it, so the
                    // equality test below can end the chain despite float rounding. Starting from
                    // 0, this takes about five steps, roughly 240 to 300 ms.
                    if (bottomRowOffset > 0.25f) bottomRowOffset = 0.25f;
                    renderer.setBottomRowOffset(bottomRowOffset);
                    if (bottomRowOffset == 0.25f) {
                        // Also drops any other queued 1000 message, so a second chain started by a
                        // repeated press stops here too.
                        uiHandler.removeMessages(1000);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(1000, 60);
                    }

                    break;
                case 1001:
                    smallListStatus.setText(R.string.multi_video_click_hide);
                    bottomRowOffset -= 0.05f;
                    // Clamping to exactly 0f lets the equality check below end the chain.
                    if (bottomRowOffset < 0f) bottomRowOffset = 0f;

                    Logger.info("tag","============"+bottomRowOffset);
                    renderer.setBottomRowOffset(bottomRowOffset);
                    if (bottomRowOffset == 0f) {
                        uiHandler.removeMessages(1001);
                    } else {
                        if(bottomRowOffset > 0){
                            uiHandler.sendEmptyMessageDelayed(1001, 60);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Starts the rise immediately, and both layouts slide down by the button row's height over 300
     * ms; with a 120 px row, translationY goes from 0 to 120. Each call starts the slide from 0,
     * so a repeated press replays it.
     */
    private void hideItemList() {
        // The ramp the other way stops here
        uiHandler.removeMessages(1001);
        uiHandler.sendEmptyMessage(1000);
        ObjectAnimator animator = ObjectAnimator.ofFloat(singleItemLayout, "translationY", 0f, singleItemLayout.getHeight());
        animator.setDuration(300).start();
        animator = ObjectAnimator.ofFloat(msgLayout, "translationY", 0f, singleItemLayout.getHeight());
        animator.setDuration(300).start();
    }

    /**
     * Mirror of hideItemList: stops the rising ramp, starts the falling one, and slides both
     * layouts from the row's height back to 0.
     */
    private void showItemList() {
        uiHandler.removeMessages(1000);
        uiHandler.sendEmptyMessage(1001);
        ObjectAnimator animator = ObjectAnimator.ofFloat(singleItemLayout, "translationY", singleItemLayout.getHeight(), 0f);
        animator.setDuration(300).start();
        animator = ObjectAnimator.ofFloat(msgLayout, "translationY", singleItemLayout.getHeight(), 0f);
        animator.setDuration(300).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must come before renderer is nulled, or a step still queued would call
        // setBottomRowOffset on null.
        uiHandler.removeCallbacksAndMessages(null);
        renderer.release();
        renderer = null;
    }
}
