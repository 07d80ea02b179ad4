// Plain stand-in for ExoPlayer 2.8's PlaybackParameters: only the type of a listener parameter; the
// stand-in player always plays at normal speed and reports no changes.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
