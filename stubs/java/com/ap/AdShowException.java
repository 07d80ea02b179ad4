// Stand-in for the AirPush SDK's AdShowException: an ad could not be shown.
package com.ap;

public class AdShowException extends Exception {
    public AdShowException() {
    }

    public AdShowException(String message) {
        super(message);
    }
}
