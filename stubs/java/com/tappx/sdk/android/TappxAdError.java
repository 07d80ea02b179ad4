// Stand-in for the Tappx SDK's TappxAdError: a plain stand-in for an ad SDK (its ads never fail, so none is made).
package com.tappx.sdk.android;

public final class TappxAdError {

    private TappxAdError() {
    }
}
