// Plain stand-in for ExoPlayer 2.8's MediaSource: the type the player prepares.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
