// Stand-in for the AirPush SDK's ApLanding: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.content.Context;

public class ApLanding extends ApFormat {

    public ApLanding(Context context) {
    }
}
