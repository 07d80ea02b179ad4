// Stand-in for the AirPush SDK's NoAdsResponse: a "no ad now" reply with the delay to wait.
package com.ap;

public class NoAdsResponse {
    /** Milliseconds until the next request. */
    public final long retryDelay;

    public NoAdsResponse(long retryDelay) {
        this.retryDelay = retryDelay;
    }
}
