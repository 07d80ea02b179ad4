// Stand-in for the AirPush SDK's ApiRequest: POSTs the device parameters plus the subclass's own
// parameters, form-encoded, to the subclass's URL.
package com.ap;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest implements AdRequest {
    protected final Context context;
    protected final String apiKey;
    protected final String appId;

    public ApiRequest(Context context, String apiKey, String appId) {
        this.context = context;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public abstract URL getUrl() throws MalformedURLException;

    protected void addParams(HashMap<String, String> params) {
    }

    @Override
    public String send() throws RequestException {
        try {
            HashMap<String, String> params = new HashMap<>(DeviceParams.collect(context, apiKey, appId));
            addParams(params);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() != 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            return SdkUtils.http(getUrl(), body.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RequestException("Request failed", e);
        }
    }
}
