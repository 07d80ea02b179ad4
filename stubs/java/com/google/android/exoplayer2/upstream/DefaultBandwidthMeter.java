// Plain stand-in for ExoPlayer 2.8's DefaultBandwidthMeter: the no-argument meter (the stand-in
// player reads local files and measures nothing).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
