// Plain stand-in for ExoPlayer 2.8's ExoPlayerFactory: the Context-less newSimpleInstance.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The stand-in player plays by the clock, so it needs no renderers, track selection or
     * buffering; the arguments are accepted for the callers' sake only.
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
