// Stand-in for the Tappx SDK's TappxBanner: a plain stand-in for an ad SDK, a grey strip the width of its parent that loads nothing.
package com.tappx.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TappxBanner extends View {

    public enum AdSize {
        SMART_BANNER
    }

    private static final int HEIGHT_DP = 50;

    public TappxBanner(Context context, String appKey) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * A grey strip never changes, so there is nothing to refresh.
     */
    public void setRefreshTimeSeconds(int seconds) {
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
