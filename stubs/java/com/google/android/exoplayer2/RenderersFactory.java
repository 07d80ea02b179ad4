// Plain stand-in for ExoPlayer 2.8's RenderersFactory: only the type the player factory takes.
// createRenderers is left out, since the stand-in player plays without renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
