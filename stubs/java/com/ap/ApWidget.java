// Stand-in for the AirPush SDK's ApWidget: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.app.Activity;

public class ApWidget extends ApFormat {

    public ApWidget(Activity activity) {
    }
}
