// Stand-in for the AirPush SDK's StatisticsEvent: one statistics request, a GET of a beacon URL or
// a POST of a form body.
package com.ap;

import java.io.Serializable;

public class StatisticsEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    final String url;
    final byte[] body;

    private StatisticsEvent(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    /** Null when there is no beacon. */
    public static StatisticsEvent fromBeacon(String beaconUrl) {
        return beaconUrl == null || beaconUrl.isEmpty() ? null : new StatisticsEvent(beaconUrl, null);
    }

    public static StatisticsEvent create(String url, byte[] body) {
        return new StatisticsEvent(url, body);
    }
}
