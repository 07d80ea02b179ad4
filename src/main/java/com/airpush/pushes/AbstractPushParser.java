/*
 * Turns a push payload JSON object into a PushAd, or treats it as a plain wait instruction.
 * populate copies display text, ids, expiry, beacon, opt-out flag and the next-check delay onto
 * the ad. It gets the click action from the adtype code through buildAction. toDelay covers the
 * other case: a payload with no adtype but a positive nextmessagecheck becomes a PushDelay.
 * Subclasses decide which adtype codes they accept.
 */
package com.airpush.pushes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ap.AdAction;
import com.ap.CallAction;
import com.ap.PushDelay;
import com.ap.PushParser;
import com.ap.SmsAction;
import com.ap.StatisticsEvent;
import com.ap.UrlAction;

import org.json.JSONObject;

public abstract class AbstractPushParser extends PushParser {

    /**
     * Seconds, since populate multiplies it by 1000, so a missing nextmessagecheck gives a delay
     * of 3,600,000 ms.
     */
    static final long DEFAULT_DELAY = 3600L;

    /**
     * Each ad kind has three codes, a bare one, a BP-prefixed one and a BPN-prefixed one, and
     * buildAction handles all three the same way.
     */
    protected final String TYPE_WEB = "W";
    protected final String TYPE_APP = "A";
    protected final String TYPE_CM = "CM";
    protected final String TYPE_CC = "CC";
    protected final String TYPE_BP_WEB = "BPW";
    protected final String TYPE_BP_APP = "BPA";
    protected final String TYPE_BP_CM = "BPCM";
    protected final String TYPE_BP_CC = "BPCC";
    protected final String TYPE_BPN_WEB = "BPNW";
    protected final String TYPE_BPN_APP = "BPNA";
    protected final String TYPE_BPN_CC = "BPNCC";
    protected final String TYPE_BPN_CM = "BPNCM";

    private @Nullable
    AdAction buildAction(JSONObject json) {
        // A missing adtype becomes "", which matches no code, so the result is null.
        String adtype = json.optString("adtype", "");
        // Web and app codes both open a URL, message codes build an SMS and call codes a phone
        // call, and a missing number defaults to "0"; any other code returns null and leaves the
        // ad without an action.
        if (adtype.equals(TYPE_WEB)
                || adtype.equals(TYPE_BP_WEB)
                || adtype.equals(TYPE_BPN_WEB)
                || adtype.equals(TYPE_APP)
                || adtype.equals(TYPE_BP_APP)
                || adtype.equals(TYPE_BPN_APP)
                )
            return new UrlAction(json.optString("url", ""));
        else if (adtype.equals(TYPE_CM)
                || adtype.equals(TYPE_BP_CM)
                || adtype.equals(TYPE_BPN_CM)
                )
            return new SmsAction(json.optString("number", "0"), json.optString("sms", ""));
        else if (adtype.equals(TYPE_CC)
                || adtype.equals(TYPE_BP_CC)
                || adtype.equals(TYPE_BPN_CC)
                )
            return new CallAction(json.optString("number", "0"));
        else
            return null;
    }

    protected void populate(@NonNull PushAd ad, @NonNull JSONObject json) {
        super.populate(ad, json);
        ad.setNotificationTitle(json.optString("title", "New message"));
        ad.setNotificationText(json.optString("text", "Click here for details!"));
        ad.setCampaignId(json.optString("campaignid", ""));
        ad.setCreativeId(json.optString("creativeid", ""));
        ad.setHeader(json.optString("header", "Advertisement"));
        ad.setAction(buildAction(json));
        // The default 86,400,000 is 1000 × 60 × 60 × 24, the number of milliseconds in one day.
        ad.setExpiryTime(json.optLong("expirytime", 1000 * 60 * 60 * 24));
        ad.setBannerImageUrl(json.optString("adimage", ""));
        // optString with no fallback gives "" when beacon is missing.
        ad.setOnShowEvent(StatisticsEvent.fromBeacon(json.optString("beacon")));
        ad.setAdOptOut(json.optBoolean("daa_optout", false));
        // nextmessagecheck is in seconds; for example, 120 becomes 120,000 ms.
        ad.setDelayMills(json.optLong("nextmessagecheck", DEFAULT_DELAY) * 1000);
    }

    protected boolean hasNextCheck(JSONObject json) {
        // isNull is true both when the key is absent and when it holds JSON null.
        return !json.isNull("nextmessagecheck");
    }

    /**
     * Extracts the delay before the next message check
     * @param data Push-Data
     * @return Delay when no ad type is set and nextmessagecheck is positive, else Null
     */
    @Override
    @Nullable
    public PushDelay toDelay(@NonNull Object data) {
        JSONObject json = (JSONObject) data;
        // Any non-empty adtype marks the payload as an ad, not a delay.
        if (!json.optString("adtype").isEmpty())
            return null;
        // optLong gives 0 for a missing key, so a missing, zero or negative value returns null;
        // 300 gives a PushDelay of 300,000 ms.
        if (json.optLong("nextmessagecheck") > 0)
            return new PushDelay(json.optLong("nextmessagecheck") * 1000);
        else
            return null;
    }
}
