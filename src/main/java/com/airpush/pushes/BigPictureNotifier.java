package com.airpush.pushes;

import android.content.Context;

import com.ap.ContextHolder;

/**
 * Holds the context that NotificationCallback posts the big-picture notification with.
 */
final class BigPictureNotifier extends ContextHolder {
    /**
     * Passes the given context on as is; no application context is taken here.
     */
    BigPictureNotifier(Context context) {
        super(context);
    }
}
