// Stand-in for the AirPush SDK's ApReceiver: receives the click of a push notification.
package com.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.pushes.PushIntentHandler;

public class ApReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new PushIntentHandler(context, intent);
    }
}
