/*
 * Checks that the host app can show these pushes: its generated R.id class must have six view ids,
 * and ApReceiver must be declared and enabled in the manifest.
 */
package com.airpush.pushes;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ap.ApReceiver;
import com.ap.ContextHolder;
import com.ap.SdkLog;

public final class AirPushValidator extends ContextHolder {
    public static boolean hasRequiredResources(Context context) {
        try {
            // The class lookup and each getField throw if the class or one id is missing, and the
            // catch turns that into false; getInt ignores its argument because the fields are
            // static.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$id");
            clazz.getField("airpush_t").getInt(clazz);
            clazz.getField("airpush_tv1").getInt(clazz);
            clazz.getField("airpush_iv1").getInt(clazz);
            clazz.getField("airpush_iv").getInt(clazz);
            clazz.getField("airpush_tv").getInt(clazz);
            clazz.getField("airpush_n").getInt(clazz);
            return true;
        } catch(Exception e) {
            SdkLog.isEnabled();
        }

        return false;
    }

    public AirPushValidator(Context context) {
        super(context);
    }

    public final boolean isReceiverEnabled() {
        try {
            // getReceiverInfo throws NameNotFoundException when the receiver isn't declared, and
            // that is reported as false.
            return context.getPackageManager()
                    .getReceiverInfo(new ComponentName(context, ApReceiver.class), PackageManager.MATCH_DEFAULT_ONLY)
                    .enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
