// Plain stand-in for the OneSignal 3.x push SDK (its served release needs a firebase-messaging that is not served):
// the builder chain MainApp calls and the two handler types. No push service: a run or a test hands a
// notification to the handlers with receive(...) and open(...).
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder current;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Delivers a pushed notification to the registered received handler. */
    public static void receive(OSNotification notification) {
        if (current != null && current.receivedHandler != null) {
            current.receivedHandler.notificationReceived(notification);
        }
    }

    /** The user opened a pushed notification: the registered opened handler gets it. */
    public static void open(OSNotification notification) {
        if (current != null && current.openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            current.openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        /**
         * These three settings are ignored here. OneSignal 3.x applies them, for example to choose
         * how a notification shows while the app is in front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            current = this;
        }
    }
}
