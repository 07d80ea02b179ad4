/*
 * Sets up process-wide services once at start: the push ad SDK and its consent state, OneSignal
 * notifications, a process lifecycle observer, the ObjectBox store and Firebase Remote Config. It
 * exposes itself, the store and the remote config through getters, which return null until
 * onCreate has assigned them.
 */
package com.welvoto;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ap.ApSdk;
import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.ApGdpr;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.welvoto.model.data.MyObjectBox;
import com.welvoto.notification.NotificationOpenedHandler;
import com.welvoto.notification.NotificationReceivedHandler;
import com.welvoto.utils.AppLifecycleObserver;
import com.onesignal.OneSignal;

import io.objectbox.BoxStore;

import timber.log.Timber;

public class MainApp extends MultiDexApplication {
    public static MainApp instance;

    public boolean appInBackground = false;
    public boolean appFromBackground = false;

    private BoxStore boxStore;

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        // Runs before super.onCreate and before instance is assigned, so code started from here
        // gets null from getInstance.
        initAirPush();
        super.onCreate();
        instance = this;

        // Received and opened notifications go to the two handler classes. A notification that
        // arrives while the app is in front shows as an in-app alert, the subscription follows the
        // system notification setting, and there is no automatic location prompt.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .autoPromptLocation(false)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());

        // initialize ObjectBox
        boxStore = MyObjectBox.builder().androidContext(this).build();
        Timber.d("Using ObjectBox " + BoxStore.getVersion() + " (" + BoxStore.getVersionNative() + ")");

        // initialize firebase remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is off, so the library's normal fetch limits apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults from the XML resource supply values until a fetch has completed.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static MainApp getInstance() {
        return instance;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }


    private void initAirPush() {
        ApSdk.init(this, Config.AIR_PUSH_API_KEY, Config.AIR_PUSH_APP_ID);
        // initialize GDPR bits
        ApGdpr.init(this.getApplicationContext());
        ApGdpr.registerAgreement(ApAgreement.getAgreement(this));
        // fetchRemoteStatuses runs on its own lowest-priority thread, so onCreate returns without
        // waiting and its result can come in after the rest of setup.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApGdpr.fetchRemoteStatuses();
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

    }
}
