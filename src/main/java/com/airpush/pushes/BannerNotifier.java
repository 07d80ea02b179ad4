package com.airpush.pushes;

import android.content.Context;

import com.ap.ContextHolder;

/**
 * Holds the context that NotificationCallback posts the banner notification with.
 */
final class BannerNotifier extends ContextHolder {
    BannerNotifier(Context context) {
        // The context is handed to ContextHolder unchanged.
        super(context);
    }
}
