// Plain stand-in for OneSignal 3.x's received notification: the payload the app's handlers read.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
