/*
 * Drives periodic push requests. requestAds requests an ad only when the stored next-request time
 * has passed; otherwise it logs and schedules a retry. scheduleRetry posts a RetryTask on the main
 * thread one minute later, and NotificationCallback updates the stored delay and calls
 * scheduleRetry after each result.
 */
package com.airpush.pushes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ap.Logger;

public final class PushScheduler {
    /**
     * Bound to the main looper, so every retry task runs on the UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected PushManager manager;

    protected DelayStore delayStore;

    public PushScheduler(Context context, PushManager manager) {
        // The application context is kept, so the scheduler does not hold an Activity.
        this.context = context.getApplicationContext();
        this.manager = manager;
        this.delayStore = new DelayStore();
    }

    public final void requestAds() {
        // The delay is read through the static getDelay, while the callback writes it through this
        // instance's delayStore.
        if (DelayStore.getDelay() > System.currentTimeMillis()) {
            Logger.log();
            Log.w("AP-SDK-X", "Request time has not come");
            scheduleRetry();
        } else {
            // A fresh callback per request ties the result back to this scheduler.
            this.manager.requestAd(new NotificationCallback(this));
        }
    }

    protected final void scheduleRetry() {
        RetryTask retryTask = new RetryTask(this);
        // 100 × 600 = 60000 ms, one minute. Each call posts a new task, so calls add up rather
        // than replace each other.
        mainHandler.postDelayed(retryTask, 100 * 600);
    }
}
