// Stand-in for the AirPush SDK's ApOverlay: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.content.Context;

public class ApOverlay extends ApFormat {

    public ApOverlay(Context context) {
    }
}
