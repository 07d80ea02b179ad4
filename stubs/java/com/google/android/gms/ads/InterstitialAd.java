// Stand-in for Google Mobile Ads' InterstitialAd: a plain stand-in for an ad SDK that loads at once and closes at once when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper, after the caller's code that follows this call has run.
     */
    public void loadAd(AdRequest request) {
        Timber.d("InterstitialAd.loadAd " + adUnitId);
        // Loading never fails in this stub, so onAdFailedToLoad is never called.
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * The ad is closed as soon as it is shown; it has to be loaded again before the next show.
     */
    public void show() {
        if (!loaded) {
            Timber.d("InterstitialAd.show before load");
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
