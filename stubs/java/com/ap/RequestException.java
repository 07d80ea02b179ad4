// Stand-in for the AirPush SDK's RequestException: an ad request failed.
package com.ap;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
