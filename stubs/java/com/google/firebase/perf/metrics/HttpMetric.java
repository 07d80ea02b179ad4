// Stand-in for Firebase Performance's HttpMetric: a plain stand-in for an SDK, it records nothing.
package com.google.firebase.perf.metrics;

public final class HttpMetric {

    public void start() {
    }

    public void stop() {
    }

    public void setRequestPayloadSize(long bytes) {
    }

    public void setResponsePayloadSize(long bytes) {
    }

    public void setHttpResponseCode(int responseCode) {
    }
}
