// Stand-in for the AirPush SDK's AppInfo: the host app's name and icon.
package com.ap;

import android.content.Context;

public final class AppInfo {
    private AppInfo() {
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** 0 when the app has no icon. */
    public static int getIconId(Context context) {
        return context.getApplicationInfo().icon;
    }
}
