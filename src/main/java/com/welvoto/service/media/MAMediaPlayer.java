/*
 * Wraps a single ExoPlayer around one song and keeps three flags that steer each call: prepared,
 * errored and main player. play() announces the song change, then does one of two things: it runs
 * prepare(), which creates or resets the ExoPlayer and, for the main player with an existing local
 * file, builds and loads a media source; or, when the song is already prepared, it rewinds and
 * reports prepared at once. ExoPlayer events return through onPlayerStateChanged and
 * onPlayerError: the first READY marks the song prepared and tells the listener, ENDED reports
 * completion, and errors become MAMediaPlayerError values for the broadcast callback. A failure
 * within half a second of the end counts as completion instead. release() and releaseResources()
 * drop the ExoPlayer, and the latter also evicts the file's cache entry and drops the image and
 * both callbacks.
 */
package com.welvoto.service.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;
import com.welvoto.model.SongModel;
import com.welvoto.service.exo.CustomRenderersFactory;
import com.welvoto.service.exo.ExoUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import timber.log.Timber;

public class MAMediaPlayer implements Player.EventListener {

    private static final String TAG = "MAMediaPlayer";

    private SongModel playSong;
    /**
     * Built lazily by createMediaPlayerIfNeeded and set back to null by release(), so most methods
     * check it for null first.
     */
    private SimpleExoPlayer mediaPlayer;
    private MediaSource mediaSource;
    private String sessionId, fileName;
    private String lyricPath;

    /**
     * Cached length in milliseconds, set in onPrepared and re-read by getDuration() while it is 0
     * or at least one hour.
     */
    private int duration = 0;

    private MAMediaPlayerListener listener;
    private BroadcastCallback broadcastCallback;

    /**
     * prepare() returns before loading any source unless this is true.
     */
    private boolean isCurrentMediaPlayer = false; // Biến số để kiểm tra có đang là trình phát nhạc chính?
    /**
     * Set true in onPrepared and cleared when prepare() starts over; position, buffer and duration
     * reads return 0 while it is false.
     */
    private boolean isPrepared = false;
    /**
     * Mirrors ExoPlayer's loading flag and is read only for the state log.
     */
    private boolean isLoading = true;
    /**
     * Set when onPlayerError reports a real failure; it forces play() and prepare() to rebuild,
     * and makes onCompletion reset the player instead of notifying the listener.
     */
    private boolean isErrorOccurred = false;

    /**
     * Filled on the first successful getWidgetImage() call and cleared in releaseResources().
     */
    private Bitmap widgetImage;
    private int widgetImageSize;

    /**
     * Stores the song and callbacks only; no ExoPlayer exists until prepare() runs.
     */
    public MAMediaPlayer(SongModel song, int widgetImageSize, MAMediaPlayerListener listener,
                         BroadcastCallback broadcastCallback) {
        this.playSong = song;
        this.widgetImageSize = widgetImageSize;
        this.listener = listener;
        this.broadcastCallback = broadcastCallback;
        this.widgetImage = null;
        loadingWidgetImage();
    }

    // Getters
    public SongModel getPlaySong() {
        return playSong;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public SimpleExoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isCurrentMediaPlayer() {
        return isCurrentMediaPlayer;
    }

    // Setters
    public void setCurrentMediaPlayer(boolean currentMediaPlayer) {
        isCurrentMediaPlayer = currentMediaPlayer;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    public boolean isErrorOccurred() {
        return isErrorOccurred;
    }

    public void setErrorOccurred(boolean errorOccurred) {
        isErrorOccurred = errorOccurred;
    }

    /**
     * Reports the play-when-ready flag, so it is also true while the player is buffering or before
     * the source is ready.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.getPlayWhenReady()) {
                return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 until prepared, otherwise ExoPlayer's buffered percentage clamped to 0 to 100.
     */
    public int getBufferPercent() {
        int bufferPercentage = 0;
        try {
            if (isPrepared && mediaPlayer != null) {
                bufferPercentage = Math.min(100, Math.max(0, mediaPlayer.getBufferedPercentage()));
            }
        }
        catch (Exception e) {
            Timber.e(e.toString());
        }
        return bufferPercentage;
    }

    /**
     * Gives 0 until prepared; if the cached value is 0 because ExoPlayer did not know the length
     * at READY, each later call here reads it again.
     */
    public int getDuration() {
        if (isPrepared) {
            // Re-read the duration when it is unknown or implausibly long (one hour or more)
            if (duration <= 0 || duration >= 3600000) {
                duration = getDuration(mediaPlayer);
            }
            return duration;
        }
        return 0;
    }

    /**
     * ExoPlayer reports an unknown length as a negative constant, which the clamp turns into 0
     * before the long is cast to int milliseconds.
     */
    private int getDuration(SimpleExoPlayer mediaPlayer) {
        int duration = 0;
        if (mediaPlayer != null) {
            try {
                duration = (int) Math.max(0, mediaPlayer.getDuration());
            }
            catch (Exception e) {
                Timber.e(e.toString());
            }
        }
        return duration;
    }

    /**
     * Returns 0 until prepared or when no ExoPlayer exists.
     */
    public int getCurrentPosition() {
        try {
            if (this.isPrepared && this.mediaPlayer != null) {
                return Math.max(0, (int) this.mediaPlayer.getCurrentPosition());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the cached cover bitmap, loading it from the song's image path on first use.
     */
    public Bitmap getWidgetImage() {
        if (widgetImage == null) {
            try {
                // Picasso get() loads synchronously and throws on the main thread (and for an
                // empty path); any failure returns null and the next call tries again.
                widgetImage = Picasso.get().load(playSong.getImage()).get();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return widgetImage;
    }

    /**
     * With no ExoPlayer, builds one only when the listener supplies a service for its application
     * context; otherwise mediaPlayer stays null. An existing player is stopped and reset for reuse
     * instead.
     */
    private void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
            if (this.listener != null && this.listener.getService() != null) {
                CustomRenderersFactory renderersFactory = new CustomRenderersFactory(this.listener.getService().getApplicationContext());
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(ExoUtils.BANDWIDTH_METER);
                // Buffers between 15 s and 500 s of media, starts playback once 2.5 s is buffered
                // and resumes after a rebuffer at 5 s; the allocator hands out 64 KiB segments and
                // trims on reset.
                mediaPlayer = ExoPlayerFactory.newSimpleInstance(
                        renderersFactory,
                        new DefaultTrackSelector(trackSelectionFactory),
                        new DefaultLoadControl.Builder()
                                .setAllocator(new DefaultAllocator(true, 65536))
                                .setBufferDurationsMs(
                                        15000,
                                        500000,
                                        2500,
                                        5000)
                                .createDefaultLoadControl());
                // Routes this player's state changes and errors to the callbacks below.
                mediaPlayer.addListener(this);
                // Loading never starts sound by itself; playback begins only through start() or
                // resume().
                mediaPlayer.setPlayWhenReady(false);
            }
        }
        else {
            try {
                // stop(true) clears the old source and position so the same instance can load the
                // next one.
                mediaPlayer.stop(true);
            }
            catch (Exception e) {
                e.printStackTrace();
                // Create a new media player and reset it
                mediaPlayer = null;
                createMediaPlayerIfNeeded();
            }
        }
    }

    /**
     * Announces the song change first, then either prepares from scratch or, when already prepared
     * without error, reuses the loaded source.
     */
    public void play() {
        Timber.d("Play song " + playSong.getSongName());
        try {
            if (this.broadcastCallback != null) {
                this.broadcastCallback.notifySongChanged(this);
            }

            if (!this.isPrepared || this.isErrorOccurred) {
                // Prepare has not done yet or error occurred, need to prepare again
                this.prepare();
            }
            else {
                // Rewinds so replay starts at the beginning; with a song shorter than 500 ms,
                // seekTo(0) lands inside the end window and reports completion instead.
                if (this.getCurrentPosition() > 0) {
                    this.seekTo(0);
                }
                // onPlayerStateChanged reports only the first READY, so the listener is told here
                // directly.
                onPrepared(mediaPlayer);
            }
        }
        catch (Exception e) {
            Timber.e("Play failed");
            e.printStackTrace();
        }
    }

    /**
     * A prepared, error-free player only re-announces readiness. Otherwise the flags are cleared
     * and the ExoPlayer created or reset; only the main player then loads its file, and readiness
     * arrives later through onPlayerStateChanged.
     */
    public void prepare() {
        if (this.isPrepared && !this.isErrorOccurred) {
            onPrepared(this.mediaPlayer);
            return;
        }

        Timber.d("Prepare song " + playSong.getSongName());
        this.isErrorOccurred = false;
        this.isPrepared = false;
        // Create media player if needed
        this.createMediaPlayerIfNeeded();

        try {
            // Non-main players keep an empty ExoPlayer and stay unprepared.
            if (!this.isCurrentMediaPlayer) {
                return;
            }

            String fileName = playSong.getSongFile();
            Timber.d("SONG FILE " + fileName);
            // A null song file makes the File constructor throw, which lands in the catch below as
            // a data-source error.
            if (!(new File(fileName).exists())) {
                if (this.listener != null && this.listener.getService() != null) {
                    // A missing file is not reported as an error; the service's doForward is
                    // called instead.
                    this.listener.getService().doForward();
                }
            }
            else {
                Timber.d("LYRIC FILE " + playSong.getLyricFile());
                preparePlayer(fileName, playSong.getLyricFile());
            }
        }
        catch (Exception e) {
            Timber.e(e, "Error setting data source");
            if (broadcastCallback != null) {
                // The fixed name and description of APP_ERROR_INITIALIZE_DATA_SOURCE replace the
                // exception's text.
                MAMediaPlayerError mediaError = new MAMediaPlayerError(MAMediaPlayerError.APP_ERROR_INITIALIZE_DATA_SOURCE);
                broadcastCallback.onStreamingFailed(this, mediaError);
            }
        }
    }

    /**
     * Records the file and lyric paths and announces the lyric before loading, so the callback can
     * read getLyricPath() even if loading then fails.
     */
    public void preparePlayer(String fileName, String lyricPath) {
        this.fileName = fileName;
        Timber.d("fileName " + this.fileName);
        this.lyricPath = lyricPath;
        if (this.broadcastCallback != null) {
            this.broadcastCallback.notifyLyricPrepared(this);
        }

        try {
            Timber.d("Prepare song: " + fileName);
            // No extension override is given, so the source type is inferred from the path itself.
            mediaSource = buildMediaSource(Uri.parse(fileName),null);
            // Returns before loading finishes; success shows up as STATE_READY and failure as
            // onPlayerError.
            mediaPlayer.prepare(mediaSource);
        } catch (Exception e) {
            Timber.e("Prepare song fail: " + fileName);
            if (broadcastCallback != null) {
                // Any exception here, including a null ExoPlayer or an unsupported source type, is
                // reported as NETWORK_ERROR_PREPARE_FAILED.
                MAMediaPlayerError mediaError = new MAMediaPlayerError(MAMediaPlayerError.NETWORK_ERROR_PREPARE_FAILED);
                broadcastCallback.onStreamingFailed(this, mediaError);
            }
        }
    }

    /**
     * start and resume both just set play-when-ready; if the source is still loading, sound begins
     * once it is ready.
     */
    public void start() {
        if(mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Treats a target within 500 ms of the known end as reaching it: with a 200000 ms song,
     * seekTo(199700) leaves a gap of 300, so onCompletion runs and no seek happens. Otherwise it
     * seeks within the current window.
     */
    public void seekTo(int milliseconds) {
        int duration = this.getDuration();
        if (duration > 0 && Math.abs(duration - milliseconds) < 500) {
            onCompletion(mediaPlayer);
            return;
        }
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(mediaPlayer.getCurrentWindowIndex(), milliseconds);
        }
    }

    /**
     * Stops without the reset flag used by reset() and release(); none of the wrapper's flags
     * change here.
     */
    public void stop() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Clears the loaded source with stop(true) but leaves isPrepared and isErrorOccurred as they
     * are; only prepare() resets those.
     */
    public void reset() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop(true);
            }
        } catch (Exception e) {
            Timber.e("Reset failed");
            e.printStackTrace();
        }
    }

    /**
     * The finally block nulls mediaPlayer even if stop or release throws, so the next prepare()
     * builds a new instance.
     */
    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop(true);
                mediaPlayer.release();
            }
        }
        catch (Exception e) {
            Timber.e("Release failed");
            e.printStackTrace();
        }
        finally {
            mediaPlayer = null;
        }
    }

    /**
     * After releasing the player, evicts the file's cached data through ExoUtils and drops the
     * image and both callbacks; from then on this wrapper sends no notifications.
     */
    public void releaseResources() {
        this.release();

        // Needs the listener, so this check runs before the listener is cleared below.
        if (!TextUtils.isEmpty(this.fileName) && this.listener != null && this.listener.getExoUtils() != null) {
            this.listener.getExoUtils().removeCache(Uri.parse(this.fileName));
        }
        this.widgetImage = null;
        this.listener = null;
        this.broadcastCallback = null;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String state = "UNKNOWN";
        if (playbackState == Player.STATE_IDLE) {
            state = "IDLE";
        }
        else if (playbackState == Player.STATE_BUFFERING) {
            state = "BUFFERING";
        }
        else if (playbackState == Player.STATE_READY) {
            state = "READY";
        }
        else if (playbackState == Player.STATE_ENDED) {
            state = "ENDED";
        }
        Timber.d((isCurrentMediaPlayer ? "(*) " : "") + "onPlayerStateChanged " + getPlaySong().getSongName() + "\n- playbackState=" + state + " playWhenReady=" + playWhenReady
                + "\n- isLoading=" + isLoading + " bufferPercentage=" + getBufferPercent());

        if (playbackState == Player.STATE_READY) {
            // READY recurs after each rebuffer, so this guard reports preparation only once per
            // prepare().
            if (!isPrepared) {
                onPrepared(mediaPlayer);
            }
        }
        else if (playbackState == Player.STATE_ENDED) {
            onCompletion(mediaPlayer);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        int duration = this.getDuration();
        int currentPosition = this.getCurrentPosition();
        if (duration > 0 && Math.abs(duration - currentPosition) < 500) {
            onCompletion(mediaPlayer);
            return;
        }

        this.isErrorOccurred = true;
        this.onError(error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Marks the song prepared, caches its duration and tells the listener; exceptions are only
     * logged.
     */
    private void onPrepared(SimpleExoPlayer mp) {
        try {
            Timber.d((isCurrentMediaPlayer ? "(*) " : "") + "onPrepared song " + getPlaySong().getSongName());
            isPrepared = true;
            duration = getDuration(mp);
            Timber.d("Duration = " + duration);
            Timber.d("Buffer = " + mp.getBufferedPercentage());
            if (listener != null) {
                listener.onPrepared(this);
            }
        }
        catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * After an error the player is reset and the listener is not told; otherwise the listener
     * receives the completion.
     */
    private void onCompletion(SimpleExoPlayer mp) {
        Timber.d((isCurrentMediaPlayer ? "(*) " : "") + "onCompletion song " + getPlaySong().getSongName());
        if (isErrorOccurred) {
            reset();
            return;
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    /**
     * Converts the ExoPlayer failure and sends it to the broadcast callback; the listener's
     * onError is not called.
     */
    public void onError(ExoPlaybackException error) {
        MAMediaPlayerError mediaError = readException(error);
        if (broadcastCallback != null) {
            broadcastCallback.onStreamingFailed(this, mediaError);
        }
    }

    /**
     * Picks the reader by ExoPlayer's failure type; any other type yields a
     * MEDIA_ERROR_TYPE_UNKNOWN error.
     */
    private MAMediaPlayerError readException(ExoPlaybackException error) {
        MAMediaPlayerError mediaError = null;
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                mediaError = readSourceException(error.getSourceException());
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                mediaError = readRendererException(error.getRendererException());
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                mediaError = readUnexpectedException(error.getUnexpectedException());
                break;
            default:
                mediaError = new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_UNKNOWN);
                break;
        }
        return mediaError;
    }

    /**
     * Uses the exception's simple class name as the error name and its message as the description;
     * a null exception, or an anonymous class whose simple name is empty, gives
     * MEDIA_ERROR_TYPE_UNKNOWN.
     */
    private MAMediaPlayerError readSourceException(Exception exception) {
        String errorName = null;
        String errorMessage = null;
        if (exception != null) {
            errorName = exception.getClass().getSimpleName();
            errorMessage = exception.getMessage();
        }
        if (TextUtils.isEmpty(errorName)) {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_UNKNOWN);
        }
        else {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_SOURCE, errorName, errorMessage);
        }
    }

    /**
     * Gives decoder setup failures a readable description, while other renderer exceptions get a
     * generic one; an empty class name still falls back to MEDIA_ERROR_TYPE_UNKNOWN.
     */
    private MAMediaPlayerError readRendererException(Exception exception) {
        String errorName = null;
        String errorMessage = null;
        if (exception != null) {
            errorName = exception.getClass().getSimpleName();
            if (exception instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) exception;
                // No decoder name means none was chosen: either querying the device's decoders
                // failed or no decoder, secure or plain, exists for the MIME type.
                if (decoderException.decoderName == null) {
                    if (decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorMessage = "Unable to query device decoders";
                    }
                    else if (decoderException.secureDecoderRequired) {
                        errorMessage = "This device does not provide a secure decoder for " + decoderException.mimeType;
                    }
                    else {
                        errorMessage = "This device does not provide a decoder for " + decoderException.mimeType;
                    }
                }
                else {
                    errorMessage = "Unable to instantiate decoder " + decoderException.decoderName;
                }
            }
            else {
                errorMessage = "Playback failed";
            }
        }
        if (TextUtils.isEmpty(errorName)) {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_UNKNOWN);
        }
        else {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_RENDERER, errorName, errorMessage);
        }
    }

    private MAMediaPlayerError readUnexpectedException(Exception exception) {
        String errorName = null;
        String errorMessage = null;
        if (exception != null) {
            errorName = exception.getClass().getSimpleName();
            errorMessage = exception.getMessage();
        }
        if (TextUtils.isEmpty(errorName)) {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_UNKNOWN);
        }
        else {
            return new MAMediaPlayerError(MAMediaPlayerError.MEDIA_ERROR_TYPE_UNEXPECTED, errorName, errorMessage);
        }
    }

    /**
     * Delegates to ExoUtils when the listener has one. The fallback accepts only TYPE_OTHER,
     * meaning plain progressive files; DASH, HLS or SmoothStreaming URIs throw, which
     * preparePlayer reports as a prepare failure.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        if (listener != null && listener.getExoUtils() != null) {
            return listener.getExoUtils().buildMediaSource(uri, overrideExtension);
        }

        @C.ContentType int type =  Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(null).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void loadingWidgetImage() {
    }
}
