/*
 * Parser base that fills the shared push fields and then four style fields from JSON, using
 * defaults for any missing key. It accepts JSON that passes hasNextCheck and whose adtype equals
 * one of eight type constants. Subclasses call applyCommonFields while building their ad.
 */
package com.airpush.pushes;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class BaseParser extends AbstractPushParser {
    protected void applyCommonFields(StyleSettings styleSettings, JSONObject json) {
        // The parent fields are filled first, so the style setters below add to an ad that already
        // holds the common data.
        super.populate(styleSettings, json);
        styleSettings.setTextColor(json.optString("textColor", "#000000"));
        styleSettings.setBackgroundColor(json.optString("bgColor", "#FFFFFF"));
        // Font sizes come as strings and go through Float.valueOf, so "14" gives 14.0f and a
        // missing key gives 12.0f. A non-numeric value throws NumberFormatException out of the
        // parser.
        styleSettings.setTitleFontSize(Float.valueOf(json.optString("titleFontSize", "12")));
        styleSettings.setTextFontSize(Float.valueOf(json.optString("textFontSize", "12")));
    }

    @Override
    public boolean accepts(@NonNull Object data) {
        // The cast throws ClassCastException for anything that is not a JSONObject.
        JSONObject jsonObject = (JSONObject) data;
        if (!hasNextCheck(jsonObject)) {
            return false;
        }
        // A missing adtype becomes an empty string, and the type is then matched by equals against
        // the constants.
        String adtype = jsonObject.optString("adtype", "");
        return adtype.equals(TYPE_WEB) || adtype.equals(TYPE_APP) || adtype.equals(TYPE_CM) || adtype.equals(TYPE_CC) ||
                adtype.equals(TYPE_BP_WEB) || adtype.equals(TYPE_BP_APP) || adtype.equals(TYPE_BP_CM) || adtype.equals(TYPE_BP_CC);
    }
}
