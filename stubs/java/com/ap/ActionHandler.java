// Stand-in for the AirPush SDK's ActionHandler: runs a clicked ad's action.
package com.ap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class ActionHandler {
    private ActionHandler() {
    }

    public static void handle(Context context, AdAction action) {
        try {
            // Started from a receiver, so the activity needs a task of its own.
            context.startActivity(action.toIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.log();
        }
    }
}
