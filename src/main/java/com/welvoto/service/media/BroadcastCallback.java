/*
 * Events a media player wrapper reports outward, each carrying the wrapper itself; streaming
 * failures also carry an error value.
 */
package com.welvoto.service.media;

public interface BroadcastCallback {
    void notifySongChanged(MAMediaPlayer player);
    void notifyBitRateLoaded(MAMediaPlayer player);
    void notifyLyricPrepared(MAMediaPlayer player);
    void onStreamingFailed(MAMediaPlayer player, MAMediaPlayerError mediaError);
}
