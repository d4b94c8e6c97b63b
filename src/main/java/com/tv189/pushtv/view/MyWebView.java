package com.tv189.pushtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The home screen's portal page. JavaScript is on: remote keys reach the page as javascript: URLs.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
