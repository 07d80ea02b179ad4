/*
 * Runs the effects of a tapped push in its constructor. It reads the ad action and the statistics
 * event from the intent, hands the action to ActionHandler and sends the event, skipping whichever
 * one is absent.
 */
package com.airpush.pushes;

import android.content.Context;
import android.content.Intent;

import com.ap.AdAction;
import com.ap.ActionHandler;
import com.ap.StatisticsSender;
import com.ap.StatisticsEvent;

public final class PushIntentHandler {


    public PushIntentHandler(Context context, Intent intent) {
        // The action runs before the click statistics are sent.
        AdAction action = IntentReader.getAction(intent);
        if (action != null)
            ActionHandler.handle(context, action);

        StatisticsEvent statisticsEvent = IntentReader.getStatisticsEvent(intent);
        if (statisticsEvent != null)
            StatisticsSender.getInstance().send(statisticsEvent);
    }
}
