// Stand-in for the AirPush SDK's ApSmartWall: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.content.Context;

public class ApSmartWall extends ApFormat {

    public ApSmartWall(Context context) {
    }
}
