package com.airpush.pushes;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ap.SdkUtils;
import com.ap.ApiRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

final class MessageRequest extends ApiRequest {
    final PushManager manager;
    MessageRequest(PushManager manager, Context context, String apiKey, String appId)
    {
        super(context, apiKey, appId);
        this.manager = manager;
    }

    @NonNull
    @Override
    public final URL getUrl() throws MalformedURLException {
        // The host is decoded at runtime; only the path is appended here.
        return new URL(SdkUtils.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/v2/api.php");
    }

    @Override
    protected final void addParams(HashMap<String, String> params) {
        params.put("model", "message");
        params.put("action", "getmessage");

        // The reported flag is "1" only when the banner layout id is non-zero and the XML check
        // passes. The && short-circuits, so hasRequiredResources is skipped when no layout exists.
        AirPushValidator checker = new AirPushValidator(manager.context);
        boolean documentFound = SdkUtils.getBannerLayoutId(checker.context) != 0 && AirPushValidator.hasRequiredResources(checker.context);
        params.put("isXMLFound", documentFound ? "1" : "0");
    }
}
