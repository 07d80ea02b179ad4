// Stand-in for Google Mobile Ads' AdListener: a plain stand-in for an ad SDK (the callbacks InterstitialAd calls).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
