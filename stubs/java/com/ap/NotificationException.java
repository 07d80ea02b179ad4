// Stand-in for the AirPush SDK's NotificationException: a push notification could not be posted.
package com.ap;

public class NotificationException extends AdShowException {
    public NotificationException() {
    }

    public NotificationException(String message) {
        super(message);
    }
}
