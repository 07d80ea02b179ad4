/*
 * Builds a BigPictureNotification from JSON. The common fields come through populate, then the
 * icon URL and opt-out text are read, each defaulting to an empty string. It accepts only JSON
 * that passes hasNextCheck and has one of four big-picture adtype values.
 */
package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.BaseAd;

import org.json.JSONObject;

public class BigPictureParser extends AbstractPushParser {
    @Nullable
    public BaseAd buildNotification(@NonNull JSONObject json) {
        BigPictureNotification notification = new BigPictureNotification();
        populate(notification, json);
        notification.setIconUrl(json.optString("icon", ""));
        // A missing optout key yields "", not null, so the callback's null check passes and an
        // empty content text is set.
        notification.setOptOutText(json.optString("optout", ""));
        return notification;
    }

    @Nullable
    @Override
    public BaseAd parseObject(@NonNull Object object) {
        // A non-JSONObject argument throws ClassCastException here.
        return buildNotification((JSONObject) object);
    }

    @Override
    public boolean accepts(@NonNull Object data) {
        JSONObject json = (JSONObject) data;
        if (!hasNextCheck(json)) {
            return false;
        }
        String adtype = json.optString("adtype", "");
        return adtype.equals(TYPE_BPN_WEB) || adtype.equals(TYPE_BPN_APP) || adtype.equals(TYPE_BPN_CC) || adtype.equals(TYPE_BPN_CM);
    }
}
