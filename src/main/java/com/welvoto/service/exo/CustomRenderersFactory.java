package com.welvoto.service.exo;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * Renderers factory of the music player. The player only plays audio files, so the default
 * renderers are all it needs.
 */
public class CustomRenderersFactory extends DefaultRenderersFactory {

    /**
     * Behaves exactly as DefaultRenderersFactory does with the given Context.
     */
    public CustomRenderersFactory(Context context) {
        super(context);
    }
}
