/*
 * Push ad for the big-picture style. It reuses the parent's title, text and banner preparation,
 * then loads an optional icon bitmap and keeps an opt-out text, which the same package's
 * notification code reads. It reports type id 8 and names BigPictureParser as its parser.
 */
package com.airpush.pushes;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ap.ImageLoader;

public class BigPictureNotification extends PushAd {
    private static final int TYPE_ID = 8;
    Bitmap iconBitmap;
    private String iconUrl;
    String optOutText;

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public void setOptOutText(String text) {
        this.optOutText = text;
    }


    @Override
    @WorkerThread
    public boolean prepare(@NonNull Context context) {
        // The icon is only loaded after the parent prepare succeeds. A false from the parent, such
        // as when there is no banner, ends preparation at once.
        if (super.prepare(context)) {
            // A null or empty icon URL skips loading and leaves iconBitmap null. Whatever load
            // returns is kept, and prepare still returns true.
            if (iconUrl != null && !iconUrl.isEmpty()) {
                iconBitmap = new ImageLoader().load(iconUrl);
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    @Override
    public Class<? extends BigPictureParser> getParser() {
        return BigPictureParser.class;
    }

    Bitmap getIconBitmap() {
        return iconBitmap;
    }
    String getOptOutText() {
        return optOutText;
    }
}
