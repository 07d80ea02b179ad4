package com.airpush.pushes;

import com.ap.PushParser;

/**
 * A banner push ("BPW", "BPA", "BPCM", "BPCC"): the banner image with a line of text in the host
 * app's banner layout.
 */
public class BannerNotification extends StyleSettings {
    private static final int TYPE_ID = 7;

    @Override
    public int getAdTypeId() {
        // This kind always reports the same ad type id.
        return TYPE_ID;
    }

    @Override
    public Class<? extends PushParser> getParser() {
        return BannerParser.class;
    }
}
