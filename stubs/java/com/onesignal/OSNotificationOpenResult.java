// Plain stand-in for OneSignal 3.x's open result: the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
