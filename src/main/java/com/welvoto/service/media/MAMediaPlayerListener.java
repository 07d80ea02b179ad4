/*
 * Contract through which MAMediaPlayer reports preparation and completion and obtains the hosting
 * service and shared ExoUtils.
 */
package com.welvoto.service.media;

import com.welvoto.service.MAMusicService;
import com.welvoto.service.exo.ExoUtils;

public interface MAMediaPlayerListener {

    void onPrepared(MAMediaPlayer mediaPlayer);
    void onCompletion(MAMediaPlayer mediaPlayer);
    void onError(MAMediaPlayer mediaPlayer, int what, int extra);

    MAMusicService getService();
    ExoUtils getExoUtils();
}
