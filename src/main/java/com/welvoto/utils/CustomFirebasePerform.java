/*
 * Times one HTTP request with a Firebase Performance metric: a start method creates and starts the
 * metric, and stopAndSend records the response details and stops it.
 */
package com.welvoto.utils;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

public class CustomFirebasePerform {

    /**
     * A single metric is held, so a second start call before stopAndSend replaces the first one.
     */
    HttpMetric metric;

    public void startGET(String url, int payloadSize) {
        metric = FirebasePerformance.getInstance().newHttpMetric(url, FirebasePerformance.HttpMethod.GET);
        metric.start();
        metric.setRequestPayloadSize(payloadSize);
    }

    public void startPOST(String url, int payloadSize) {
        metric = FirebasePerformance.getInstance().newHttpMetric(url, FirebasePerformance.HttpMethod.POST);
        metric.start();
        metric.setRequestPayloadSize(payloadSize);
    }

    /**
     * Must follow startGET or startPOST. The response size is the String's length in UTF-16 chars,
     * not in bytes.
     */
    public void stopAndSend(String responseBody, int responseCode) {
        metric.setResponsePayloadSize(responseBody.length());
        metric.setHttpResponseCode(responseCode);
        metric.stop();
    }
}
