/*
 * Parses banner pushes, the BP-prefixed adtype codes, into BannerNotification messages filled in
 * by applyCommonFields.
 */
package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.PushMessage;

import org.json.JSONObject;

public class BannerParser extends BaseParser {

    @Nullable
    @Override
    public PushMessage parse(@NonNull Object data) {
        // Expects a JSONObject; any other object throws ClassCastException.
        return buildNotification((JSONObject) data);
    }

    @Override
    public boolean accepts(@NonNull Object data) {
        JSONObject json = (JSONObject) data;
        // nextmessagecheck must be present and not null, and only the four BP codes pass, so plain
        // and BPN codes are turned down.
        if (!hasNextCheck(json)) return false;
        String adtype = json.optString("adtype", "");
        return adtype.equals(TYPE_BP_WEB) || adtype.equals(TYPE_BP_APP) || adtype.equals(TYPE_BP_CM) || adtype.equals(TYPE_BP_CC);
    }

    public @Nullable PushMessage buildNotification(@NonNull JSONObject json) {
        BannerNotification notification = new BannerNotification();
        applyCommonFields(notification, json);
        return notification;
    }
}
