/*
 * Wraps the app's Firebase Remote Config instance: it defines the keys the app reads, fetches new
 * values with a cache lifetime that depends on developer mode, and activates them once a fetch
 * succeeds. The getters read whatever values are active at the moment they are called.
 */
package com.welvoto.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvoto.MainApp;

public class FirebaseRemoteConfigUtils {

    /**
     * Key names as they are stored in Remote Config; pass them to getString, getBoolean or
     * getLong.
     */
    public static final String BASE_API_URL = "base_api_url";
    public static final String BASE_ROOT_URL = "base_root_url";
    public static final String FILTER_MEDIA_FILE_EXTENSION = "filter_media_file_extension";
    public static final String FILTER_MEDIA_FILE_URL = "filter_media_file_url";
    public static final String SHOW_MAIN_BANNER_ADS = "show_main_banner_ads";

    public static final String SHOW_PRELOAD_TAPPX_ADS = "show_preload_tappx_ads";
    public static final String SHOW_ADS_AT_LIST = "show_ads_at_list";
    public static final String SHOW_ADS_RESTRICTED_SITES = "show_ads_restricted_sites";
    public static final String SHOW_RESUME_ADS_COUNT = "show_resume_ads_count";
    public static final String SHOW_SPLASH_ADS = "show_splash_ads";
    public static final String SHOW_RESUME_ADS = "show_resume_ads";

    /**
     * Returns the number of seconds a fetched config may be reused before a new fetch goes to the
     * server.
     */
    private static long getCacheExpiration() {
        boolean isDeveloperMode = MainApp.getFirebaseRemoteConfig().getInfo().getConfigSettings().isDeveloperModeEnabled();
        long cacheExpiration = 3600; // 1 hour in seconds.
        // In developer mode the cached values expire immediately.
        if (isDeveloperMode) {
            cacheExpiration = 0;
        }
        return cacheExpiration;
    }

    public static void fetch(Activity activity) {
        // The listener is tied to the activity, so it is dropped if the activity stops first, and
        // that fetch's values stay inactive until a later fetch succeeds.
        MainApp.getFirebaseRemoteConfig().fetch(getCacheExpiration()).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activate the successfully fetched config values.
                    MainApp.getFirebaseRemoteConfig().activateFetched();
                }
            }
        });
    }

    /**
     * Returns the active value for the key, or the library's default when none is set.
     */
    public static String getString(String key) {
        return MainApp.getFirebaseRemoteConfig().getString(key);
    }

    public static boolean getBoolean(String key) {
        return MainApp.getFirebaseRemoteConfig().getBoolean(key);
    }

    public static long getLong(String key) {
        return MainApp.getFirebaseRemoteConfig().getLong(key);
    }
}
