package com.welvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import im.delight.android.webview.AdvancedWebView;

/**
 * The browser's web view; it also feeds its touches to a gesture detector, which the Explore tab
 * uses to hide and show its top bar on a fling.
 */
public class ObservableWebView extends AdvancedWebView {

    /**
     * Null until set; until then, touches go only to the web view.
     */
    private GestureDetector gestureDetector;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector only watches, and its result is ignored. Scrolling, links and taps
            // still reach the web view through the call below.
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
