// Plain stand-in for the AirPush SDK's ad formats (ApSmartWall, ApInterstitial, ...): the shared part, a load that answers at once.
package com.ap;

import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

abstract class ApFormat {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApEventsListener listener;

    public void setEventsListener(ApEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper, after the caller's code that follows this call has run.
     */
    public void load() {
        Timber.d(getClass().getSimpleName() + ".load");
        final ApEventsListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(() -> l.onLoaded(new ApPreparedAd(l)));
    }
}
