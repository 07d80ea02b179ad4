// Stand-in for the AirPush SDK's Capabilities: the push formats this device and app can show.
package com.ap;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;

public final class Capabilities {
    private Capabilities() {
    }

    public static Object getSupported(Context context) {
        JSONArray supported = new JSONArray();
        if (Build.VERSION.SDK_INT >= 16) {
            supported.put("bigpicture");
        }
        if (SdkUtils.getBannerLayoutId(context) != 0) {
            supported.put("custom");
            supported.put("banner");
        }
        return supported;
    }
}
