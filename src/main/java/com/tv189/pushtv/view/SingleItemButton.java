package com.tv189.pushtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * One of the VR grid's cell pickers; focus, not clicks, selects its cell.
 */
public class SingleItemButton extends Button {

    public SingleItemButton(Context context) {
        this(context, null);
    }

    public SingleItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
