// Stand-in for the AirPush SDK's AdRequest: a request an AdManager sends (ApiRequest is one).
package com.ap;

public interface AdRequest {
    /** Sends the request and returns the server's reply body. */
    String send() throws RequestException;
}
