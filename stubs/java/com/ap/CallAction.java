// Stand-in for the AirPush SDK's CallAction: opens the dialer with the ad's number.
package com.ap;

import android.content.Intent;
import android.net.Uri;

public class CallAction implements AdAction {
    private static final long serialVersionUID = 1L;

    private final String number;

    public CallAction(String number) {
        this.number = number;
    }

    @Override
    public Intent toIntent() {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }
}
