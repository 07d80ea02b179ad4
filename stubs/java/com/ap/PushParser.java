// Stand-in for the AirPush SDK's PushParser: turns a server reply into an ad or a delay. A parser
// overrides either parse or parseObject; the ad manager calls parse.
package com.ap;

import org.json.JSONObject;

public abstract class PushParser {

    /** Hook for fields every ad type shares; the push parsers fill theirs themselves. */
    protected void populate(BaseAd ad, JSONObject json) {
    }

    public abstract boolean accepts(Object data);

    public abstract PushDelay toDelay(Object data);

    public PushMessage parse(Object data) {
        return parseObject(data);
    }

    public BaseAd parseObject(Object data) {
        return null;
    }
}
