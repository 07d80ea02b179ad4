// Stand-in for the AirPush SDK's AdCallback: what an AdManager reports about one request.
package com.ap;

public interface AdCallback {
    void onRetryDelay(NoAdsResponse noAds);

    void onAdReceived(BaseAd ad);

    void onError(Exception e);
}
