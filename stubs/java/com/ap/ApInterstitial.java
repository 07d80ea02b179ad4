// Stand-in for the AirPush SDK's ApInterstitial: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.content.Context;

public class ApInterstitial extends ApFormat {

    public ApInterstitial(Context context) {
    }
}
