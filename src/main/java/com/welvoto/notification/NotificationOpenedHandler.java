package com.welvoto.notification;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.welvoto.MainApp;
import com.welvoto.activity.MainActivity;

/**
 * Keeps the opened notification's deep link and opens MainActivity, which acts on it through
 * Utils.loadNotification.
 */
public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // The URL is stored before the activity starts, because MainActivity reads it when it
        // starts.
        NotificationReceivedHandler.keepUrl(result.notification);
        Intent intent = new Intent(MainApp.getInstance(), MainActivity.class);
        // Needed because the activity is started from the application Context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getInstance().startActivity(intent);
    }
}
