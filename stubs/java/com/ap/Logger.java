// Stand-in for the AirPush SDK's Logger: logs where it was called from, when SDK logging is on.
package com.ap;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log() {
        if (SdkLog.isEnabled()) {
            Log.d(SdkLog.TAG, String.valueOf(new Throwable().getStackTrace()[1]));
        }
    }
}
