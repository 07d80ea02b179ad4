// Stand-in for Google Mobile Ads' AdRequest: a plain stand-in for an ad SDK (a request carries nothing).
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
