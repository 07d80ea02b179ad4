// Stand-in for the AirPush SDK's PushDelay: the "no ad, check again later" reply a push parser
// reads; it is the NoAdsResponse the callback gets.
package com.ap;

public class PushDelay extends NoAdsResponse {
    public PushDelay(long millis) {
        super(millis);
    }
}
