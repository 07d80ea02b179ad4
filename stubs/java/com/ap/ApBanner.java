// Stand-in for the AirPush SDK's ApBanner: a plain stand-in for an ad SDK, a grey strip the width of its parent that loads nothing.
package com.ap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ApBanner extends View {

    private static final int HEIGHT_DP = 50;

    public ApBanner(Context context) {
        super(context);
    }

    public void load() {
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
