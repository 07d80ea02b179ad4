package com.welvoto.notification;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.welvoto.MainApp;
import com.welvoto.utils.Utils;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps the pushed deep link (a web URL or "m4yu://keyword", in the payload's additional data
 * under "url") where Utils.loadNotification reads it when MainActivity starts.
 */
public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        keepUrl(notification);
    }

    static void keepUrl(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        // optString returns "" for a missing key, so a payload without a url is handled like one
        // without any data.
        String url = data == null ? "" : data.optString("url");
        Timber.d("notification url: " + url);
        // An empty url never overwrites a link that is still waiting to be read.
        if (!url.isEmpty()) {
            Utils.savePrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_NOTIFICATION_URL", url);
        }
    }
}
