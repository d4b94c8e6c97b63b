/*
 * Extends VideoPlayerFrameLayout with one white title label laid over the player. A full-size
 * RelativeLayout is added as the last child, so it draws above anything the parent added earlier.
 * The text sits at its bottom left, and setVideoTitle replaces that text.
 */
package com.tv189.pushtv.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlayerLayoutWithTitle extends VideoPlayerFrameLayout {

    private TextView titleView;
    public PlayerLayoutWithTitle(Context context) {
        this(context, null);
    }

    public PlayerLayoutWithTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLayoutWithTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RelativeLayout rl = new RelativeLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.getPaint().setFakeBoldText(false);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // These margins are raw pixels and are not scaled by screen density.
        rlp.leftMargin = 10;
        rlp.rightMargin = 10;
        rlp.bottomMargin = 10;
        rl.addView(titleView, rlp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rl, params);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

}
