package com.welvoto.service.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.support.v4.media.session.PlaybackStateCompat;

import com.welvoto.R;
import com.welvoto.model.SongModel;
import com.welvoto.service.MAMusicService;
import com.welvoto.service.exo.ExoUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import timber.log.Timber;

/**
 * Owns the player queue for the music service. The head of the queue is always the current player,
 * and any later entries are pre-buffered next songs. It also keeps the Wi-Fi lock and the
 * audio-focus state.
 */
public class MAMediaPlayerManager implements MAMediaPlayerListener, BroadcastCallback,
        AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = MAMediaPlayerManager.class.getSimpleName();

    /**
     * Sets how far past the chosen index the queue may reach. With index 3 and 10 songs, the limit
     * is 3 + 1 = 4, so only song 3 is loaded and none is pre-buffered. Raising it to 2 would also
     * queue song 4.
     */
    private static final int MAXIMUM_PRE_BUFFERING = 1;

    private MAMusicService service;
    private int widgetImageSize;

    private AudioManager mAudioManager;
    private WifiManager.WifiLock mWifiLock;

    /**
     * FIFO order matters: peek() is taken as the current player, and players after it are prepared
     * one at a time in queue order.
     */
    private Queue<MAMediaPlayer> mediaPlayerQueue;

    private ExoUtils mExoUtils;

    /**
     * True while one player is preparing. New pre-buffer players wait, and onPrepared or
     * onStreamingFailed start the next one, so only one prepare runs at a time.
     */
    private boolean isPreparing = false;

    /**
     * Only the play, pause, resume and stop calls set this; onAudioFocusChange reads it.
     */
    public int mState = PlaybackStateCompat.STATE_NONE;

    public static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    public static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    public static final int AUDIO_FOCUSED = 2;
    public static final float VOLUME_NORMAL = 1.0f;
    public static final float VOLUME_DUCK = 0.2f;

    /**
     * Holds one of the AUDIO_* constants above and is passed unchanged to the service on every
     * focus change.
     */
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    /**
     * constructor
     *
     * @param service
     */
    public MAMediaPlayerManager(MAMusicService service) {
        Context appContext = service.getApplicationContext();
        this.service = service;
        this.mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.mediaPlayerQueue = new LinkedList<>();
        this.widgetImageSize = service.getResources().getDimensionPixelSize(R.dimen.widget_player_size);

        // Create the Wifi lock (this does not acquire the lock, this just
        // creates it).
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // The lock stays null if no Wi-Fi service exists; acquireWifi and releaseWifi then fail
        // inside their catch blocks.
        if (wifiManager != null)
            this.mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);

        mExoUtils = new ExoUtils(appContext);
    }

    /**
     * Gets the current playing package of media.
     *
     * @return MAMediaPlayer
     */
    public MAMediaPlayer getCurrentMediaPlayer() {
        // Returns null when the queue is empty; every getter below falls back to 0, false or null
        // in that case.
        return this.mediaPlayerQueue.peek();
    }

    /**
     * Gets the duration of the current playing package of media.
     *
     * @return int
     */
    public int getDuration() {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        return mp != null ? mp.getDuration() : 0;
    }

    /**
     * Returns whether the current playing package of media is playing or not.
     *
     * @return boolean if true is playing, false is none
     */
    public boolean isPlaying() {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        return mp != null && mp.isPlaying();
    }

    /**
     * Is a condition that having error failure or not.
     *
     * @return boolean if true has failed, otherwise is successful
     */
    public boolean isErrorOccurred() {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        return mp != null && mp.isErrorOccurred();
    }

    /**
     * Gets the current playing position of the package of media.
     *
     * @return int
     */
    public int getCurrentPosition() {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        return mp != null ? mp.getCurrentPosition() : 0;
    }

    /**
     * Gets the bitmap widget, notification of song.
     *
     * @return Bitmap
     */
    public Bitmap getWidgetImage() {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        return mp != null ? mp.getWidgetImage() : null;
    }

    /**
     * Set up a list of song to play.
     *
     * @param songModelList
     * @param index
     * @param isForceInit
     */
    public void playSong(List<SongModel> songModelList, int index, boolean isForceInit) {
        try {
            // A null list or an index past the end does nothing. A negative index is not checked
            // here; it throws and is caught below.
            if (songModelList == null || index >= songModelList.size()) return;

            Timber.d("isForceInit " + isForceInit);

            SongModel songModel = songModelList.get(index);
            // Reuses already-buffered players only when the requested song is in the queue and a
            // rebuild is not forced. Otherwise every player is released and the queue is rebuilt.
            if (isForceInit || !isPreBufferingExist(songModel)) {
                Timber.d("initQueue");
                initQueue(songModelList, index);
            } else {
                Timber.d("updateQueue");
                updateQueue(songModelList, index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize package queue media.
     *
     * @param songModelList
     * @param index
     */
    private void initQueue(List<SongModel> songModelList, int index) {
        // Existing players are released first so the new head is the only current player.
        releaseQueue();

        // This is min(size, index + MAXIMUM_PRE_BUFFERING). With 2 songs and index 1, maximum is
        // 2, so only index 1 is played.
        int maximum = songModelList.size() > index + MAXIMUM_PRE_BUFFERING ? index + MAXIMUM_PRE_BUFFERING : songModelList.size();
        Timber.e("maximum init queue " + maximum);
        for (int i = index; i < maximum; i++) {
            if (i == index) {
                playSong(songModelList.get(i));
            } else {
                if (service != null && !service.getShuffle()) { // not pre buffer when shuffle mode is on
                    prepareSong(songModelList.get(i));
                }
            }
        }
    }

    /**
     * Update PreBuffer queue package media.
     *
     * @param songModelList
     * @param index
     */
    private void updateQueue(List<SongModel> songModelList, int index) {
        // Precondition: the queue holds a player for this song, which playSong checks first.
        // Players ahead of it are released until it becomes the head.
        SongModel songModel = songModelList.get(index);
        while (true) {
            MAMediaPlayer mp = mediaPlayerQueue.peek();
            // Relies on SongModel.equals to match the song, just as isPreBufferingExist does.
            if (mp.getPlaySong().equals(songModel)) {
                mp.setCurrentMediaPlayer(true);
                mp.play();
                acquireWifi();
                break;
            } else {
                releaseMediaPlayer(mediaPlayerQueue.poll());
                // Stops on an empty queue so that peek() never returns null on the next pass.
                if (mediaPlayerQueue.isEmpty()) break;
            }
        }

        if (service == null || !service.getShuffle()) { // not pre buffer when shuffle mode is on

            int maximum = songModelList.size() > index + MAXIMUM_PRE_BUFFERING ? index + MAXIMUM_PRE_BUFFERING : songModelList.size();
            Timber.e("maximum update queue " + maximum);

            // Starts after the players still queued. With index 5 and 1 survivor, i starts at 6,
            // so nothing already buffered is prepared twice.
            for (int i = index + mediaPlayerQueue.size(); i < maximum; i++) {
                prepareSong(songModelList.get(i));
            }
        }
    }

    /**
     * Release queue of media.
     */
    public void releaseQueue() {
        // Also recreates the queue if it is null, so later add() calls do not throw.
        if (this.mediaPlayerQueue == null) {
            this.mediaPlayerQueue = new LinkedList<>();
        } else {
            while (!this.mediaPlayerQueue.isEmpty()) {
                releaseMediaPlayer(this.mediaPlayerQueue.poll());
            }
        }
    }

    /**
     * Release the resources of a media player.
     *
     * @param mp object play current media.
     */
    public void releaseMediaPlayer(MAMediaPlayer mp) {
        if (mp != null)
            mp.releaseResources();
    }

    /**
     * Exist pre-buffer feature with song model.
     *
     * @param songModel
     * @return boolean
     */
    private boolean isPreBufferingExist(SongModel songModel) {
        boolean isExist = false;
        if (this.mediaPlayerQueue != null && !mediaPlayerQueue.isEmpty()) {
            for (MAMediaPlayer mp : this.mediaPlayerQueue) {
                if (mp.getPlaySong().equals(songModel)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Plays a song, buffering for use playback.
     *
     * @param songModel
     */
    private void playSong(SongModel songModel) {
        // Set before play so that prepareSong calls made while this player loads only queue their
        // players.
        isPreparing = true;
        MAMediaPlayer mp = new MAMediaPlayer(songModel, widgetImageSize, this, this);
        mp.setCurrentMediaPlayer(true);
        this.mediaPlayerQueue.add(mp);
        mp.play();
        acquireWifi();
    }

    /**
     * Queues a song for pre-buffering and prepares it if no other player is preparing.
     *
     * @param songModel
     */
    private void prepareSong(SongModel songModel) {
        MAMediaPlayer mp = new MAMediaPlayer(songModel, widgetImageSize, this, this);
        this.mediaPlayerQueue.add(mp);
        // When a prepare is already running, this player only waits in the queue; onPrepared then
        // prepares it in order.
        if (!isPreparing) {
            mp.prepare();
        }
    }

    /**
     * Find the next package media player to play on the list.
     *
     * @param mp
     * @return MAMediaPlayer
     */
    private MAMediaPlayer findNextMediaPlayer(MAMediaPlayer mp) {
        // Matching is by identity, not by equals. Returns null if mp is the last entry or is not
        // in the queue.
        if (mediaPlayerQueue != null && !mediaPlayerQueue.isEmpty()) {
            boolean isFoundNext = false;
            for (MAMediaPlayer nextMp : mediaPlayerQueue) {
                if (isFoundNext) {
                    return nextMp;
                }
                if (nextMp == mp) {
                    isFoundNext = true;
                }
            }
        }
        return null;
    }

    /**
     * Clear MediaPlayerManager.
     */
    public void destroy() {
        // Players are released before the lock and focus are dropped; the ExoUtils helper is
        // released last.
        releaseQueue();
        releaseWifi();
        giveUpAudioFocus();
        if (mExoUtils != null) {
            mExoUtils.release();
        }
    }

    /**
     * Start playback music.
     */
    public void startMusic() {
        mState = PlaybackStateCompat.STATE_PLAYING;
        MAMediaPlayer mp = getCurrentMediaPlayer();
        if (mp != null) {
            mp.start();
        }
    }

    /**
     * Pause a song current of playBack.
     */
    public void pauseMusic() {
        mState = PlaybackStateCompat.STATE_PAUSED;
        MAMediaPlayer mp = getCurrentMediaPlayer();
        if (mp != null) {
            mp.pause();
        }
    }

    /**
     * Resume playback.
     */
    public void resumeMusic() {
        mState = PlaybackStateCompat.STATE_PLAYING;
        MAMediaPlayer mp = getCurrentMediaPlayer();
        if (mp != null) {
            mp.resume();
        }
    }

    /**
     * Stop media player.
     */
    public void stopMusic() {
        mState = PlaybackStateCompat.STATE_STOPPED;
        MAMediaPlayer mp = getCurrentMediaPlayer();
        if (mp != null) {
            mp.stop();
        }
        // Only stop releases the Wi-Fi lock; pause keeps it held.
        releaseWifi();
    }

    /**
     * Move the time.
     *
     * @param time
     */
    public void seekTo(int time) {
        MAMediaPlayer mp = getCurrentMediaPlayer();
        if (mp != null) {
            mp.seekTo(time);
        }
    }

    /**
     * Event Ready Media Player.
     *
     * @param mp
     */
    @Override
    public void onPrepared(MAMediaPlayer mp) {
        // Chains pre-buffering: each finished prepare starts the next queued player, so at most
        // one is preparing.
        isPreparing = false;
        MAMediaPlayer nextMp = findNextMediaPlayer(mp);
        if (nextMp != null) {
            isPreparing = true;
            nextMp.prepare();
        }
        // Callbacks from players that are only pre-buffering are not passed to the service.
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                service.onPrepared(mp);
            }
        }
    }

    /**
     * Occurs listener when a media player has completed playback of a list song.
     *
     * @param mp
     */
    @Override
    public void onCompletion(MAMediaPlayer mp) {
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                service.onCompletion(mp);
            }
        }
    }

    /**
     * Errors while playing a song are not handled here.
     *
     * @param mp
     * @param what
     * @param extra
     */
    @Override
    public void onError(MAMediaPlayer mp, int what, int extra) {
    }

    /**
     * Gets the service of playing music.
     *
     * @return MAMusicService
     */
    @Override
    public MAMusicService getService() {
        return service;
    }

    /**
     * Get Exo
     *
     * @return ExoUtils
     */
    @Override
    public ExoUtils getExoUtils() {
        return mExoUtils;
    }

    /**
     * Handles a streaming failure and reports it to the service.
     *
     * @param mp
     * @param error
     */
    @Override
    public void onStreamingFailed(MAMediaPlayer mp, MAMediaPlayerError error) {
        // A failed player still hands the prepare turn to the next one, so the chain does not
        // stall.
        isPreparing = false;
        MAMediaPlayer nextMp = findNextMediaPlayer(mp);
        if (nextMp != null) {
            isPreparing = true;
            nextMp.prepare();
        }
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                Timber.d("onStreamingFailed song " + mp.getPlaySong().getSongName());

                int messageResId;
                // Data source, source, renderer and unknown errors give the media-player error
                // message; every other type gives the timeout message.
                switch (error.getType()) {
                    case MAMediaPlayerError.APP_ERROR_INITIALIZE_DATA_SOURCE:
                    case MAMediaPlayerError.MEDIA_ERROR_TYPE_SOURCE:
                    case MAMediaPlayerError.MEDIA_ERROR_TYPE_RENDERER:
                    case MAMediaPlayerError.MEDIA_ERROR_TYPE_UNKNOWN:
                        messageResId = R.string.player_error_media_player_error;
                        break;
                    default:
                        messageResId = R.string.player_error_connection_timeout;
                        break;
                }

                service.sendBroadcastStreamError(messageResId);
                if (mp.getCurrentPosition() >= 0) {
                    mp.getDuration();
                }
            }
        }
    }

    /**
     * On Song Changed
     *
     * @param mp
     */
    @Override
    public void notifySongChanged(MAMediaPlayer mp) {
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                Timber.d("onSongChanged song " + mp.getPlaySong().getSongName());
                service.notifyCurrentSongChange();
            }
        }
    }

    /**
     * On Lyric Prepared
     *
     * @param mp
     */
    @Override
    public void notifyLyricPrepared(MAMediaPlayer mp) {
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                Timber.d("onLyricPrepared song " + mp.getPlaySong().getSongName());
                service.notifyCurrentLyricPrepared();
            }
        }
    }

    /**
     * On Bitrate Loaded
     *
     * @param mp
     */
    @Override
    public void notifyBitRateLoaded(MAMediaPlayer mp) {
        if (mp.isCurrentMediaPlayer()) {
            if (service != null) {
                Timber.d("onBitRateLoaded song " + mp.getPlaySong().getSongName());
                service.notifyCurrentBitRateLoaded();
            }
        }
    }

    /**
     * Try To Get Audio Focus
     */
    public void tryToGetAudioFocus() {
        Timber.d("tryToGetAudioFocus");
        try {
            // Requests permanent focus for the music stream. Any result other than granted leaves
            // the state at no focus.
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            mAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? AUDIO_FOCUSED : AUDIO_NO_FOCUS_NO_DUCK;
        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }
    }

    /**
     * Give Up Audio Focus
     */
    private void giveUpAudioFocus() {
        Timber.d("giveUpAudioFocus");
        try {
            // The state is reset only when the system grants the release.
            if (mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }
    }

    /**
     * Is Audio Focused
     *
     * @return boolean
     */
    public boolean isAudioFocus() {
        return this.mAudioFocus == AUDIO_FOCUSED;
    }

    /**
     * On Audio Focus Change
     *
     * @param focusChange
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Timber.d("onAudioFocusChange: focusChange=" + focusChange);

        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS) {

            // Only a can-duck loss keeps playback possible at lower volume; the other losses map
            // to no focus.
            mAudioFocus = (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) ?
                    AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            // Focus lost without ducking while playing; only logged here.
            if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                Timber.d("onAudioFocusChange: Get the focus back, can resume playback");
            }
        } else {
            Timber.e("onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }

        // Notify service for sorting out changes of audio focus
        service.audioFocusCallback(mAudioFocus);
    }

    /**
     * Using Wifi lock
     */
    private void acquireWifi() {
        try {
            // Called on every play, but the lock counts references and stop releases it once, so
            // it is acquired only when not held. Failures, including a null lock, are only logged.
            if (!this.mWifiLock.isHeld()) this.mWifiLock.acquire();
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
    }

    /**
     * Not using wifi
     */
    private void releaseWifi() {
        try {
            // Checking isHeld first keeps release from being called on a lock that is not held.
            if (mWifiLock.isHeld()) mWifiLock.release();
        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }
    }
}
