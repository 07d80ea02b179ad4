// Stand-in for the AirPush SDK's ApPreparedAd: a plain stand-in for an ad SDK, a loaded ad that opens and closes at once when shown.
package com.ap;

import android.os.Handler;
import android.os.Looper;

public class ApPreparedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ApEventsListener listener;
    private boolean shown;

    ApPreparedAd(ApEventsListener listener) {
        this.listener = listener;
    }

    /**
     * A prepared ad is shown once; the events follow on the main looper.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        handler.post(() -> {
            listener.onOpened();
            listener.onClosed();
        });
    }
}
