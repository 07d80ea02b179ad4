package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.BaseAd;

import org.json.JSONObject;

public class BigPictureParser extends AbstractPushParser {
    @Nullable
    public BaseAd buildAction(@NonNull JSONObject object) {
        BigPictureNotification bpn = new BigPictureNotification();
        populate(bpn, object);
        bpn.setIconUrl(object.optString("icon", ""));
        // An absent "optout" becomes "" rather than null, so setContentText is always called for
        // this type.
        bpn.setOptOutText(object.optString("optout", ""));
        return bpn;
    }

    @Nullable
    @Override
    public BaseAd parseObject(@NonNull Object object) {
        return buildAction((JSONObject) object);
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        JSONObject ad = (JSONObject) obj;
        if (!hasNextCheck(ad)) {
            return false;
        }
        String typeRay = ad.optString("adtype", "");
        // Only the "BPN" codes are accepted here. BaseParser accepts the different "BP" codes.
        return typeRay.equals("BPNW") || typeRay.equals("BPNA") || typeRay.equals("BPNCC") || typeRay.equals("BPNCM");
    }
}
