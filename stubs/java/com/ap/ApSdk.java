// Stand-in for the AirPush SDK's ApSdk: keeps the app's keys and starts the push ad poll.
package com.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.airpush.pushes.PushManager;
import com.airpush.pushes.PushScheduler;

public final class ApSdk {
    private static String apiKey;
    private static String appId;

    private ApSdk() {
    }

    /**
     * Stores the keys and starts the push scheduler. The start is posted to the main thread, so the
     * caller's onCreate is not held up; the ad request itself runs on a worker thread.
     */
    public static void init(Context context, String apiKey, String appId) {
        ApSdk.apiKey = apiKey;
        ApSdk.appId = appId;
        final Context app = context.getApplicationContext();
        DatabaseHelper.init(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new PushScheduler(app, new PushManager(app)).requestAds();
            }
        });
    }

    /** The stand-in has no test mode: click statistics are always attached. */
    public static boolean isTestModeEnabled() {
        return false;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getAppId() {
        return appId;
    }
}
