// Plain stand-in for ExoPlayer 2.8's SimpleExoPlayer: a player that makes no sound. prepare opens the
// source's file: an existing one goes BUFFERING then READY, a missing or unreadable one fails with
// a source error. While READY and playWhenReady it plays by the clock (SystemClock.uptimeMillis)
// and goes ENDED when the position reaches the duration. The duration is read from a WAV header,
// otherwise it is a fixed 30 s; http(s) URIs are not fetched and also count as 30 s of media.
// Listeners are called on the main Looper.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer {

    /** Duration of media whose length cannot be read from its header. */
    private static final long DEFAULT_DURATION_MS = 30000;

    private static int nextAudioSessionId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final int audioSessionId;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            setState(Player.STATE_ENDED);
        }
    };

    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private long durationMs = C.TIME_UNSET;
    /** The position at positionUptimeMs; it advances from there while playing. */
    private long positionMs;
    private long positionUptimeMs;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer() {
        synchronized (SimpleExoPlayer.class) {
            // The ids here count up from 1 for each player made; ExoPlayer reports the session its
            // audio renderer uses instead.
            audioSessionId = nextAudioSessionId++;
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        notifyState();
    }

    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        // A new source drops whatever is pending for the previous one.
        handler.removeCallbacksAndMessages(null);
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        positionUptimeMs = SystemClock.uptimeMillis();
        setState(Player.STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                load(mediaSource);
            }
        });
    }

    /**
     * windowIndex is ignored and onSeekProcessed is never called in this stub; ExoPlayer rejects
     * an index outside the timeline with IllegalSeekPositionException.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        // There is one window only, so windowIndex is always 0.
        this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs)
                : Math.max(0, Math.min(positionMs, durationMs));
        positionUptimeMs = SystemClock.uptimeMillis();
        if (playbackState == Player.STATE_ENDED) {
            setState(Player.STATE_READY);
        }
        else {
            scheduleEnd();
        }
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        if (isAdvancing()) {
            return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - positionUptimeMs);
        }
        return positionMs;
    }

    /** A local file is at hand as a whole once it is open. */
    public int getBufferedPercentage() {
        // ExoPlayer works this out from the buffered position and the duration; this stub only
        // ever gives 0 or 100.
        return playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED ? 100 : 0;
    }

    public void stop() {
        stop(false);
    }

    /** Goes IDLE; with reset the position and duration are forgotten as well. */
    public void stop(boolean reset) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        holdPosition();
        if (reset) {
            positionMs = 0;
            durationMs = C.TIME_UNSET;
        }
        setState(Player.STATE_IDLE);
    }

    /** After release no listener is called any more. */
    public void release() {
        holdPosition();
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = Player.STATE_IDLE;
    }

    /** Kept for the callers' sake; the stand-in makes no sound. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    private void load(MediaSource mediaSource) {
        try {
            durationMs = readDuration(mediaSource);
        }
        catch (IOException e) {
            fail(e);
            return;
        }
        catch (RuntimeException e) {
            // e.g. a source made without a data source factory
            fail(new IOException("Unexpected " + e, e));
            return;
        }
        setState(Player.STATE_READY);
    }

    private void fail(IOException cause) {
        setState(Player.STATE_IDLE);
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (Player.EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerError(error);
        }
    }

    private long readDuration(MediaSource mediaSource) throws IOException {
        if (!(mediaSource instanceof ExtractorMediaSource)) {
            throw new IOException("Unsupported media source: " + mediaSource);
        }
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        Uri uri = source.getUri();
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return DEFAULT_DURATION_MS;
        }
        DataSource dataSource = source.getDataSourceFactory().createDataSource();
        try {
            dataSource.open(uri);
            return readWavDuration(dataSource);
        }
        finally {
            dataSource.close();
        }
    }

    /**
     * Reads the RIFF chunks up to "data": duration = data size / byte rate of the "fmt " chunk.
     * Anything that is not a WAV file gets DEFAULT_DURATION_MS.
     */
    private static long readWavDuration(DataSource dataSource) throws IOException {
        byte[] header = new byte[12];
        if (!readFully(dataSource, header) || !"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
            return DEFAULT_DURATION_MS;
        }
        long byteRate = 0;
        byte[] chunkHeader = new byte[8];
        while (readFully(dataSource, chunkHeader)) {
            String id = new String(chunkHeader, 0, 4, "US-ASCII");
            long size = littleEndianInt(chunkHeader, 4);
            if ("data".equals(id)) {
                return byteRate > 0 ? size * 1000 / byteRate : DEFAULT_DURATION_MS;
            }
            if (size > 1 << 20) {
                break;
            }
            // Chunks are padded to an even size.
            byte[] body = new byte[(int) (size + (size & 1))];
            if (!readFully(dataSource, body)) {
                break;
            }
            if ("fmt ".equals(id) && size >= 12) {
                byteRate = littleEndianInt(body, 8);
            }
        }
        return DEFAULT_DURATION_MS;
    }

    private static boolean readFully(DataSource dataSource, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = dataSource.read(buffer, offset, buffer.length - offset);
            if (read == DataSource.RESULT_END_OF_INPUT) {
                return false;
            }
            offset += read;
        }
        return true;
    }

    private static long littleEndianInt(byte[] data, int offset) {
        return (data[offset] & 0xFFL) | (data[offset + 1] & 0xFFL) << 8
                | (data[offset + 2] & 0xFFL) << 16 | (data[offset + 3] & 0xFFL) << 24;
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == Player.STATE_READY;
    }

    /** Fixes the current position as the point the clock counts from. */
    private void holdPosition() {
        positionMs = getCurrentPosition();
        positionUptimeMs = SystemClock.uptimeMillis();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isAdvancing()) {
            handler.postAtTime(endRunnable, positionUptimeMs + durationMs - positionMs);
        }
    }

    private void setState(int playbackState) {
        if (released || this.playbackState == playbackState) {
            return;
        }
        holdPosition();
        this.playbackState = playbackState;
        scheduleEnd();
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
