// Plain stand-in for ExoPlayer 2.8's Timeline: only the type of a listener parameter; the stand-in
// player reports no timelines.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
