/*
 * Ad manager for push ads. It builds the MessageRequest with the SDK's API key and app id, reports
 * typeId as its request type and lists the three notification ad classes it can produce.
 */
package com.airpush.pushes;

import android.content.Context;

import com.ap.ApSdk;
import com.ap.AdManager;
import com.ap.BaseAd;
import com.ap.AdRequest;

public final class PushManager extends AdManager {
    /**
     * Public, static and not final, so any code can change the request type every PushManager
     * reports.
     */
    public static int typeId = 9;
    public PushManager(Context context) {
        super(context);
    }

    @Override
    protected final AdRequest createRequest() {
        return new MessageRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
    }

    @Override
    protected final int getRequestType() {
        return typeId;
    }

    @Override
    protected final Class<? extends BaseAd>[] getAdClasses() {
        //noinspection unchecked
        return new Class[] { BannerNotification.class, CustomNotification.class,BigPictureNotification.class };
    }
}
