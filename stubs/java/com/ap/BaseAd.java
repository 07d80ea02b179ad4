// Stand-in for the AirPush SDK's BaseAd: an ad the server sent, naming the parser of its type.
package com.ap;

import android.content.Context;

public abstract class BaseAd implements PushMessage {
    private String creativeId;

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Loads what the ad needs before it is shown; false makes the ad unusable. */
    public boolean prepare(Context context) {
        return true;
    }

    public boolean containsOptOut() {
        return false;
    }

    public abstract int getAdTypeId();

    public abstract Class<? extends PushParser> getParser();
}
