// Stand-in for the AirPush SDK's AdManager: sends the manager's request on a worker thread, lets the
// reply's ad type pick the parser (through each ad class's getParser) and reports to the callback
// on the main thread.
package com.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    protected abstract AdRequest createRequest();

    protected abstract int getRequestType();

    protected abstract Class<? extends BaseAd>[] getAdClasses();

    public void requestAd(final AdCallback callback) {
        final AdRequest request = createRequest();
        if (SdkLog.isEnabled()) {
            Log.d(SdkLog.TAG, "Ad request of type " + getRequestType());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = load(request);
                } catch (Exception e) {
                    result = e;
                }
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof BaseAd) {
                            callback.onAdReceived((BaseAd) answer);
                        } else if (answer instanceof NoAdsResponse) {
                            callback.onRetryDelay((NoAdsResponse) answer);
                        } else {
                            callback.onError((Exception) answer);
                        }
                    }
                });
            }
        }, "ap-ad-request").start();
    }

    /**
     * Returns the prepared ad, or the delay of a "no ad" reply. A failed request, a reply no parser
     * takes and an ad whose images cannot be loaded are RequestExceptions.
     */
    private Object load(AdRequest request) throws Exception {
        JSONObject json;
        try {
            json = new JSONObject(request.send());
        } catch (JSONException e) {
            throw new RequestException("Reply is not JSON", e);
        }
        for (Class<? extends BaseAd> adClass : getAdClasses()) {
            PushParser parser = adClass.newInstance().getParser().newInstance();
            if (parser.accepts(json)) {
                BaseAd ad = (BaseAd) parser.parse(json);
                if (ad == null || !ad.prepare(context)) {
                    throw new RequestException("Ad could not be prepared");
                }
                return ad;
            }
            PushDelay delay = parser.toDelay(json);
            if (delay != null) {
                return delay;
            }
        }
        throw new RequestException("No parser for the reply");
    }
}
