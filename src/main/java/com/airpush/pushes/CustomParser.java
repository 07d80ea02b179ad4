package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.BaseAd;

import org.json.JSONObject;

public class CustomParser extends BaseParser {
    @Nullable
    @Override
    public BaseAd parseObject(@NonNull Object object) {
        // Throws ClassCastException if the object is not a JSONObject.
        return buildAction((JSONObject) object);
    }

    @Nullable
    public BaseAd buildAction(@NonNull JSONObject jsonObject) {
        CustomNotification action = new CustomNotification();
        applyCommonFields(action, jsonObject);
        return  action;
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        // Entries failing hasNextCheck are rejected before the ad type is read.
        if (!hasNextCheck(jsonObject)) {
            return false;
        }
        // A missing "adtype" becomes "" and matches none of the codes, so the entry is rejected.
        String typeRay = jsonObject.optString("adtype", "");
        // These are the plain codes from BaseParser.accepts, without its "BP" variants.
        return typeRay.equals("W") || typeRay.equals("A") || typeRay.equals("CM") || typeRay.equals("CC");
    }
}
