// Stand-in for the Tappx SDK's TappxInterstitial: a plain stand-in for an ad SDK that loads at once and, with auto-show, is shown and dismissed at once.
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

public final class TappxInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appKey;
    private boolean autoShowWhenReady;
    private TappxInterstitialListener listener;

    public TappxInterstitial(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void setAutoShowWhenReady(boolean autoShowWhenReady) {
        this.autoShowWhenReady = autoShowWhenReady;
    }

    public void setListener(TappxInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper, after the caller's code that follows this call has run.
     */
    public void loadAd() {
        Timber.d("TappxInterstitial.loadAd " + appKey);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onInterstitialLoaded(this);
            if (autoShowWhenReady) {
                handler.post(() -> {
                    listener.onInterstitialShown(this);
                    listener.onInterstitialDismissed(this);
                });
            }
        });
    }
}
