// Plain stand-in for ExoPlayer 2.8's TrackSelection: only the type and its Factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
