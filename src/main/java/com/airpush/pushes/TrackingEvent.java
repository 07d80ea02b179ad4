/*
 * Builds a statistics event for a push ad as a form-encoded POST body. Capability flags and device
 * parameters are combined with the log model, the text-tracking action, the event name, and the
 * ad's campaign and creative ids. The result is wrapped in a StatisticsEvent for the sender.
 */
package com.airpush.pushes;

import android.content.Context;

import com.ap.ApSdk;
import com.ap.Logger;
import com.ap.DeviceParams;
import com.ap.Capabilities;
import com.ap.StatisticsEvent;

import java.net.URLEncoder;
import java.util.HashMap;

public final class TrackingEvent {

    private PushAd ad;

    private final String modelKey = "model";
    private final String actionKey = "action";
    private final String campIdKey = "campId";
    private final String creativeIdKey = "creativeId";

    private final String trayEventName = "TrayClicked";
    private final String eventKey = "event";
    private final String trayDeliveredName = "trayDelivered";
    private final String setTextTrackingName = "settexttracking";
    private final String logName = "log";




    public TrackingEvent(PushAd ad){
        this.ad = ad;
    }

    final StatisticsEvent buildTrackingRequest(Context context, String event) {
        HashMap<String, String> params = new HashMap<>();
        // The supported-capabilities value goes in first, so a device parameter with the same key
        // would replace it.
        params.put("supports", Capabilities.getSupported(context).toString());
        try {
            // If device parameters cannot be collected, the error is logged and the event is still
            // built from the other keys.
            params.putAll(DeviceParams.collect(context, ApSdk.getApiKey(), ApSdk.getAppId()));
        } catch (Exception e) {
            Logger.log();
        }

        // These keys are put after the device parameters, so they override any device parameter
        // with the same name.
        params.put(modelKey, logName);
        params.put(actionKey, setTextTrackingName);
        params.put(eventKey, event);
        params.put(campIdKey, ad.getCampaignId());
        params.put(creativeIdKey, ad.getCreativeId());

        StringBuilder sb = new StringBuilder();
        // HashMap order is unspecified, so the order of parameters in the body varies.
        for (HashMap.Entry<String, String> el : params.entrySet()) {
            try {
                // A separator goes before every pair except the first, as in "a=1&b=2".
                if (sb.length() != 0)
                    sb.append('&');
                // String.valueOf turns a null id into the text "null" instead of throwing, and
                // both key and value are UTF-8 URL-encoded.
                sb.append(URLEncoder.encode(el.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(el.getValue()), "UTF-8"));
            } catch (Exception e) {
                Logger.log();
            }
        }
        Logger.log();
        new StringBuilder("Push statistics event parameters: ").append(params.toString());

        // getBytes() uses the platform default charset, which leaves the body unchanged because
        // URL encoding yields only ASCII.
        return StatisticsEvent.create("https://api.adserver.example/v2/api.php", sb.toString().getBytes());
    }
}
