// Plain stand-in for ExoPlayer 2.8's BandwidthMeter: only the type the track selection takes.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
