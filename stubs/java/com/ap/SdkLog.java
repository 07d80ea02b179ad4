// Stand-in for the AirPush SDK's SdkLog: whether SDK logging is on (adb shell setprop log.tag.AP-SDK-X DEBUG).
package com.ap;

import android.util.Log;

public final class SdkLog {
    static final String TAG = "AP-SDK-X";

    private SdkLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
