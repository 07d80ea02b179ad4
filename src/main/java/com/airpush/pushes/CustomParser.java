/*
 * Parser for custom notifications. It applies the shared and style fields from BaseParser to a new
 * CustomNotification and accepts only four of the eight types the base accepts.
 */
package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.BaseAd;

import org.json.JSONObject;

public class CustomParser extends BaseParser {
    @Nullable
    @Override
    public BaseAd parseObject(@NonNull Object object) {
        return buildNotification((JSONObject) object);
    }

    @Nullable
    public BaseAd buildNotification(@NonNull JSONObject jsonObject) {
        CustomNotification notification = new CustomNotification();
        applyCommonFields(notification, jsonObject);
        return  notification;
    }

    @Override
    public boolean accepts(@NonNull Object data) {
        JSONObject jsonObject = (JSONObject) data;
        if (!hasNextCheck(jsonObject)) {
            return false;
        }
        String adtype = jsonObject.optString("adtype", "");
        // This is narrower than BaseParser.accepts: the four BP_ variants are left out, so this
        // parser does not accept them.
        return adtype.equals(TYPE_WEB) || adtype.equals(TYPE_APP) || adtype.equals(TYPE_CM) || adtype.equals(TYPE_CC);
    }
}
