/*
 * Builds a screen of one big player surface plus a row of small titled previews, one per
 * ChannelPlayer, each driven by its own VideoSurfaceController. With several streams, focusing a
 * preview selects it: the previous selection is muted and sent back to its own small surface,
 * while the new one gets sound and draws on the big surface. With a single stream, its controller
 * binds straight to the big surface and the row is hidden. setSize and setVideoList must be called
 * before getView, which sizes the previews from the screen width and iterates the list.
 */
package com.tv189.pushtv.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv189.pushtv.R;
import com.tv189.pushtv.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MultiVideoView {
    private View smallView;
    private LinearLayout smallViewBackground;
    private TextView statusText;
    private LinearLayout layoutForAnim;
    private Context context;
    private List<ChannelPlayer> videoList;
    private String tag = MultiVideoView.class.getSimpleName();
    /**
     * Defaults only; initViews replaces both from the screen width.
     */
    private int smallWidth = 320;
    private int smallHeight = 200;
    private int screenWidth;
    private int screenHeight;
    private List<VideoSurfaceController> controllers = new ArrayList<VideoSurfaceController>();
    private ImageView playLoading;
    /**
     * The controller whose stream has sound and draws on the big surface; it stays null when there
     * is only one stream.
     */
    private VideoSurfaceController selectedController;
    private AnimationDrawable loadingAnimation;
    /**
     * Starts true, so the first confirmed single tap calls showControls, the next hideControls,
     * and so on.
     */
    private boolean expanded = true;
    private GestureDetector gestureDetector;
    private VideoPlayerFrameLayout bigPlayerLayout;
    private LinearLayout containerSmall;
    private DoubleTapListener doubleTapListener;

    /**
     * Only read by initViews; for example, a width of 1920 yields 480 by 270 previews.
     */
    public void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * Each call inflates a new layout and appends new controllers to the shared controllers list.
     */
    public View getView() {
        initViews();
        addVideoViews();
        return smallView;
    }

    public MultiVideoView(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    void initViews() {
        smallView = View.inflate(context, R.layout.multi_video_layout_small, null);
        bigPlayerLayout = (VideoPlayerFrameLayout) smallView.findViewById(R.id.bigplayer);
        smallViewBackground = (LinearLayout) smallView.findViewById(R.id.small_view_bg);
        layoutForAnim = (LinearLayout) smallView.findViewById(R.id.layout_for_anim);
        statusText = (TextView) smallView.findViewById(R.id.small_list_status);
        containerSmall = (LinearLayout) smallView.findViewById(R.id.container_small);
        playLoading = (ImageView) smallView.findViewById(R.id.play_loading);
        // The big surface gets this class's callback; the preview controllers register on their
        // own surfaces in addVideoView.
        bigPlayerLayout.getSurfaceView().getHolder().addCallback(surfaceCallback);
        // A quarter of the screen width at 16:9: 1920 gives 480, and 480 * 9 / 16 = 270; without
        // setSize both are 0.
        smallWidth = Math.round(screenWidth / 4f);
        smallHeight = Math.round(smallWidth * 9 / 16f);

        loadingAnimation = (AnimationDrawable) playLoading.getBackground();
        loadingAnimation.start();

    }

    /**
     * Every preview gets the same size computed in initViews.
     */
    void addVideoViews() {
        int w = smallWidth;
        int h = smallHeight;
        Logger.debug(tag, "--small video view--w:" + w + ",h:" + h);
        for (int i = 0; i < videoList.size(); i++) {
            addVideoView(w, h, videoList.get(i));
        }
    }

    public void setVideoList(List<ChannelPlayer> channelPlayers) {
        videoList = channelPlayers;
    }

    /**
     * A preview is added to the row for each stream even when there is only one, in which case the
     * row is then hidden.
     */
    private void addVideoView(int w, int h, final ChannelPlayer channelPlayer) {
        final VideoPlayerFrameLayout playerLayout = new PlayerLayoutWithTitle(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        playerLayout.setLayoutParams(params);
        playerLayout.setSelectedBackground(false);
        ((PlayerLayoutWithTitle) playerLayout).setVideoTitle(channelPlayer.getBean().getName());

        // Media-overlay ordering lets these small surfaces draw over a regular SurfaceView such as
        // the big one.
        playerLayout.getSurfaceView().setZOrderMediaOverlay(true);
        playerLayout.getSurfaceView().setSurfacesizeScaleMode(2);
        playerLayout.setFocusable(true);
        playerLayout.setFocusableInTouchMode(true);
        Logger.info(tag, "播放器状态==================" + channelPlayer.getIndex());

        containerSmall.addView(playerLayout);
        // The branch depends on the list size, so in a multi-stream list every stream gets a
        // controller on its own preview surface.
        if (videoList.size() > 1) {
            final VideoSurfaceController controller = new VideoSurfaceController();
            controller.bindLayout(playerLayout);
            controller.setController(channelPlayer);
            controllers.add(controller);

            // Only gaining focus acts; losing focus leaves the selection to whichever preview
            // gains it next.
            playerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.info(tag, "焦点状态==============" + hasFocus);
                    if (hasFocus) {
                        selectPlayer((VideoPlayerFrameLayout) v);
                    }
                }
            });
            // A stream marked selected gets sound. If several have sound, the last one processed
            // becomes selectedController, though each registers its own first-frame listener.
            if (channelPlayer.getBean().isSelect()) {
                channelPlayer.setSoundEnabled(true);
            }
            if (channelPlayer.isSoundEnabled()) {
                selectedController = controller;
                // On its first frame the sound stream is highlighted, unmuted and moved to the big
                // surface. The requestFocus call reaches selectPlayer with the already selected
                // layout, which returns at once.
                channelPlayer.setFirstFrameListener(new ChannelPlayer.FirstFrameListener() {
                    @Override
                    public void onFirstFrame() {
                        controller.getLayout().setSelectedBackground(true);
                        controller.setMuted(false);
                        controller.setDisplaySurface(bigPlayerLayout.getSurfaceView());
                        playerLayout.requestFocus();
                        loadingAnimation.stop();
                        playLoading.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // a single stream plays directly on the big surface, the small list is hidden
            final VideoSurfaceController controller = new VideoSurfaceController();
            // Bound to the big surface without a layout, so this controller's getLayout returns
            // null and selectedController stays null.
            controller.bindSurfaceView(bigPlayerLayout.getSurfaceView());
            controller.setController(channelPlayer);
            controllers.add(controller);
            layoutForAnim.setVisibility(View.GONE);
            containerSmall.setVisibility(View.GONE);
            loadingAnimation.stop();
            playLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Reselecting the current layout returns early. Otherwise the old selection loses its
     * highlight and sound and goes back to its own surface, and then the controller owning the
     * focused preview's surface is promoted and moved onto the big surface.
     */
    private void selectPlayer(VideoPlayerFrameLayout layout) {
        VideoSurfaceView sv = layout.getSurfaceView();
        if (selectedController != null) {
            boolean playerChanged = !selectedController.getLayout().equals(layout);
            if (playerChanged) {
                selectedController.getLayout().setSelectedBackground(false);
                selectedController.getController().setSoundEnabled(false);
                selectedController.setMuted(true);
                selectedController.attachSurface();
            } else {
                return;
            }
        }
        for (VideoSurfaceController controller : controllers) {
            if (controller.isSameSurface(sv)) {
                selectedController = controller;
            }
        }
        if (selectedController != null) {
            selectedController.getLayout().setSelectedBackground(true);
            selectedController.getController().setSoundEnabled(true);
            selectedController.setMuted(false);
            // setSurfaceView attaches the display only if the big surface is currently valid;
            // otherwise the view is only stored.
            selectedController.setDisplaySurface(bigPlayerLayout.getSurfaceView());
        }

    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (expanded) {
                showControls();
            } else {
                hideControls();
            }
            expanded = !expanded;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTapped();
            }
            return true;
        }

    };

    /**
     * Recreating the big surface leaves the selected stream waiting for its next first frame;
     * getMediaPlayer here can itself start playback when the player is missing.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug(tag, "bigViewCallback:surfaceCreated 1");
            if (selectedController == null || selectedController.getController().getMediaPlayer() == null) {
                return;
            }
            selectedController.setPaused(true);
            // After the big surface is re-created, the selected stream moves onto it at its next
            // first frame, with its sound.
            selectedController.getController().setFirstFrameListener(new ChannelPlayer.FirstFrameListener() {
                @Override
                public void onFirstFrame() {
                    Logger.debug(tag, "bigViewCallback:surfaceCreated 2");
                    selectedController.getLayout().setSelectedBackground(true);
                    selectedController.setMuted(false);
                    selectedController.setDisplaySurface(bigPlayerLayout.getSurfaceView());
                }
            });

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pauses through the controller's cached player, so a controller that never cached one
            // does nothing.
            if (selectedController != null) {
                selectedController.pause();
            }
        }
    };


    /**
     * Uses the row's height at call time, which is 0 before layout.
     */
    public void showControls() {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(layoutForAnim,
                "translationY", 0f, containerSmall.getHeight());
        upAnim.setDuration(200);
        upAnim.start();
        statusText.setText(R.string.multi_video_click_show);
    }

    public void hideControls() {
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(layoutForAnim,
                "translationY", containerSmall.getHeight(), 0f);
        downAnim.setDuration(200);
        downAnim.start();
        statusText.setText(R.string.multi_video_click_hide);
    }

    public interface DoubleTapListener {
        void onDoubleTapped();
    }

}
