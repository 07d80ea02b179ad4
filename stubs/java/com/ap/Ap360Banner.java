// Stand-in for the AirPush SDK's Ap360Banner: a plain stand-in for an ad SDK that loads at once (see ApFormat).
package com.ap;

import android.app.Activity;

public class Ap360Banner extends ApFormat {

    public Ap360Banner(Activity activity, int mode) {
    }
}
