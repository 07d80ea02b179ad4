// Stand-in for the AirPush SDK's ApVast: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.content.Context;

public class ApVast extends ApFormat {

    public ApVast(Context context) {
    }
}
