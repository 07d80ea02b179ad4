package com.airpush.pushes;

import com.ap.PushParser;

/**
 * A text push ("W", "A", "CM", "CC"): title, text and the banner image as a small icon in the host
 * app's banner layout.
 */
public class CustomNotification extends StyleSettings {
    /**
     * The ad type id that getAdTypeId reports for every push of this class.
     */
    private static final int TYPE_ID = 6;

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    @Override
    public Class<? extends PushParser> getParser() {
        return CustomParser.class;
    }
}
