// Plain stand-in for ExoPlayer 2.8's TrackSelectionArray: only the type of a listener parameter;
// the stand-in player reports no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
