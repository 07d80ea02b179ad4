/*
 * Builds the broadcast PendingIntent fired when a tray ad is tapped. It carries the serialized ad
 * action and, outside test mode, a serialized "TrayClicked" tracking event, both aimed at
 * ApReceiver.
 */
package com.airpush.pushes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ap.ApReceiver;
import com.ap.ApSdk;
import com.ap.Serializer;

public final class ClickIntentFactory
{
    public static PendingIntent createClickIntent(Context context, PushAd ad)
    {
        Intent intent = new Intent(context, ApReceiver.class);
        // In test mode no click statistics are attached, so the receiver gets only the action.
        if (!ApSdk.isTestModeEnabled()) {
            intent.putExtra("STATISTICS_EVENT", Serializer.serialize(
                    new TrackingEvent(ad).buildTrackingRequest(context, "TrayClicked")));
        }
        intent.putExtra("ACTION", Serializer.serialize(ad.getAction()));
        // Request code 0 with FLAG_CANCEL_CURRENT makes each new intent cancel the earlier one, so
        // only the latest ad's click target stays live.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
