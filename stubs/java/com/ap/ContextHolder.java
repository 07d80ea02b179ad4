// Stand-in for the AirPush SDK's ContextHolder: a helper that works on a context.
package com.ap;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
