// Stand-in for the AirPush SDK's DeviceParams: the app and device fields sent with every request.
package com.ap;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DeviceParams {
    private DeviceParams() {
    }

    public static Map<String, String> collect(Context context, String apiKey, String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("apikey", apiKey);
        params.put("appid", appId);
        params.put("packagename", context.getPackageName());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }
}
