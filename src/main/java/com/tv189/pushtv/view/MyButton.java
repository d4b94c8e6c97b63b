/*
 * A Button that is focusable from construction, so remote-control navigation can land on it.
 */
package com.tv189.pushtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A control-screen button the remote can focus.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors pass through here, so focusability holds for buttons built in code and
        // from layouts.
        setFocusable(true);
    }
}
