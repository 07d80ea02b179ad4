/*
 * Copies the app's foreground and background state into flags on MainApp when the app's lifecycle
 * sends start and stop events.
 */
package com.welvoto.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.welvoto.MainApp;

import timber.log.Timber;

public class AppLifecycleObserver implements LifecycleObserver {

    private static boolean isInBackground;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Timber.d("app went to foreground");
        isInBackground = false;
        MainApp.getInstance().appInBackground = isInBackground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Timber.d("app went to background");
        isInBackground = true;
        MainApp.getInstance().appInBackground = isInBackground;
        // appFromBackground is only set here; onEnterForeground leaves it untouched, so it stays
        // true after the app returns to the foreground.
        MainApp.getInstance().appFromBackground = isInBackground;
    }
}
