/*
 * Sends HTTP GET and POST requests through one shared asynchronous client, resolving relative
 * paths against an API base URL read from remote config. The relative-path methods replace a null
 * params object, append a random key and its signature via addParams, log the call and record an
 * analytics event before sending. The external-URL methods hand url and params straight to the
 * client with none of these steps. Results reach the caller only through the given handler.
 */
package com.welvoto.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.welvoto.Config;
import com.welvoto.activity.MainActivity;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class RestClientUtils {
    public static final int STATUS_OK = 200;
    /**
     * Both URLs are read once, when the class is first loaded, so later remote-config changes
     * don't reach these constants.
     */
    public static final String BASE_URL = FirebaseRemoteConfigUtils.getString("base_api_url");
    public static final String ROOT_URL = FirebaseRemoteConfigUtils.getString("base_root_url");
    /**
     * Port 80 is used for plain connections and port 443 for TLS ones, whose server certificates
     * are checked.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    static {
        // All three timeouts are 60000 ms, that is 60 seconds.
        client.setConnectTimeout(60000);
        client.setTimeout(60000);
        client.setResponseTimeout(60000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if(params == null) {
            params = new RequestParams();
        }
        params = addParams(params);

        Timber.i("url get:" + getAbsoluteUrl(url) + ", params:" + params.toString());

        Utils.logEvent(MainActivity.mFirebaseAnalytics,"API Call GET " + url);

        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Unlike the void overload, this passes the context to the client and returns its
     * RequestHandle, which the caller can keep to track or cancel the request.
     */
    public static RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if(params == null) {
            params = new RequestParams();
        }
        params = addParams(params);
        Timber.i("url get:" + getAbsoluteUrl(url) + ", params:" + params.toString());

        Utils.logEvent(MainActivity.mFirebaseAnalytics,"API Call GET " + url);

        return client.get(context, getAbsoluteUrl(url), params, responseHandler);

    }

    /**
     * No key, signature, logging or base URL here, so url must already be absolute.
     */
    public static void getExternalUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void postExternalUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if(params == null) {
            params = new RequestParams();
        }
        params = addParams(params);

        Timber.i("url post:" + getAbsoluteUrl(url) + ", params:" + params.toString());

        Utils.logEvent(MainActivity.mFirebaseAnalytics,"API Call POST " + url);

        client.post(getAbsoluteUrl(url), params, responseHandler);

    }

    public static RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if(params == null) {
            params = new RequestParams();
        }
        params = addParams(params);
        Timber.i("url post:" + getAbsoluteUrl(url) + ", params:" + params.toString());

        Utils.logEvent(MainActivity.mFirebaseAnalytics,"API Call POST " + url);

        return client.post(context, getAbsoluteUrl(url), params, responseHandler);

    }

    /**
     * The result is always BASE_URL with relativeUrl appended unchanged, e.g. a base ending in
     * api/ plus songs/list gives api/songs/list. A null relativeUrl throws at contains.
     */
    private static String getAbsoluteUrl(String relativeUrl) {

        String baseUrl = BASE_URL;
        if(relativeUrl.contains("/")) {
            String pattern = "/";
            String newbase = baseUrl.substring(0, baseUrl.lastIndexOf(pattern, baseUrl.length() - 2));
            newbase += "/";
        }
        baseUrl += relativeUrl;
        return baseUrl;
    }

    /**
     * Mutates the given params and returns the same object, so the caller's RequestParams also
     * carries key and signature afterwards.
     */
    private static RequestParams addParams(RequestParams params) {
        // Each request gets a fresh MAX_RANDOM_KEY-character key, signed with HMAC-SHA1. The 20-byte digest
        // becomes 40 lowercase hex characters.
        String key = Utils.getRandomString(Config.MAX_RANDOM_KEY);
        String signature = "";

        // If obtaining or initialising the Mac fails, the exception is only printed and signature
        // is sent as an empty string.
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] secretBytes = "YOUR_HMAC_SECRET".getBytes();
            mac.init(new SecretKeySpec(secretBytes, "HmacSHA1"));
            byte[] digest = mac.doFinal(key.getBytes());
            for (byte b : digest) {
                // %02x prints each byte as two unsigned hex digits with a leading zero, so byte -1
                // becomes ff and byte 10 becomes 0a.
                signature += String.format("%02x", b);
            }
        } catch(Exception e) {
            System.out.println(e.getMessage());
        }
        params.put("key",key);
        params.put("signature",signature);
        return params;
    }
}
