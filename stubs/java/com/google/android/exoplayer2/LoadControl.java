// Plain stand-in for ExoPlayer 2.8's LoadControl: only the type the player factory takes.
package com.google.android.exoplayer2;

public interface LoadControl {
}
