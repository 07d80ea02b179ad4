// Plain stand-in for ExoPlayer 2.8's DefaultRenderersFactory: the (Context) constructor that the
// app's factory extends.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
