// Stand-in for the AirPush SDK's SmsAction: opens the SMS app with the ad's number and text.
package com.ap;

import android.content.Intent;
import android.net.Uri;

public class SmsAction implements AdAction {
    private static final long serialVersionUID = 1L;

    private final String number;
    private final String text;

    public SmsAction(String number, String text) {
        this.number = number;
        this.text = text;
    }

    @Override
    public Intent toIntent() {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", text);
    }
}
