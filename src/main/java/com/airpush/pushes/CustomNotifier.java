package com.airpush.pushes;

import android.content.Context;

import com.ap.ContextHolder;

/**
 * Holds the context that NotificationCallback posts the custom notification with.
 */
final class CustomNotifier extends ContextHolder {
    /**
     * Passes the given context on as is; no application context is taken here.
     */
    CustomNotifier(Context context) {
        super(context);
    }
}
