// Plain stand-in for OneSignal 3.x's notification payload: the fields the app's handlers read.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public String launchURL;
    public JSONObject additionalData;
}
