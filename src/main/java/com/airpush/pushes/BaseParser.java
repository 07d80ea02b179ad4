package com.airpush.pushes;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class BaseParser extends AbstractPushParser {
    /**
     * Colors default to black text on white; both font sizes default to 12.
     */
    protected void applyCommonFields(StyleSettings styleSettings, JSONObject object) {
        super.populate(styleSettings, object);
        styleSettings.setTextColor(object.optString("textColor", "#000000"));
        styleSettings.setBackgroundColor(object.optString("bgColor", "#FFFFFF"));
        // A non-numeric font size throws NumberFormatException and aborts the parse.
        styleSettings.setTitleFontSize(Float.valueOf(object.optString("titleFontSize", "12")));
        styleSettings.setTextFontSize(Float.valueOf(object.optString("textFontSize", "12")));
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        if (!hasNextCheck(jsonObject)) {
            return false;
        }
        String typeRay = jsonObject.optString("adtype", "");
        // Accepts the plain codes plus the "BP" variants. Subclasses such as CustomParser narrow
        // this set.
        return typeRay.equals("W") || typeRay.equals("A") || typeRay.equals("CM") || typeRay.equals("CC") ||
                typeRay.equals("BPW") || typeRay.equals("BPA") || typeRay.equals("BPCM") || typeRay.equals("BPCC");
    }
}
