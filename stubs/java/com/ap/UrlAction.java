// Stand-in for the AirPush SDK's UrlAction: opens the ad's URL.
package com.ap;

import android.content.Intent;
import android.net.Uri;

public class UrlAction implements AdAction {
    private static final long serialVersionUID = 1L;

    private final String url;

    public UrlAction(String url) {
        this.url = url;
    }

    @Override
    public Intent toIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
