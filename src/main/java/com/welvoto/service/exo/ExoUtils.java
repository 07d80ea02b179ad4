package com.welvoto.service.exo;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import timber.log.Timber;

/**
 * Builds the media sources of the music players. Songs are local files, so sources read them
 * straight from storage and nothing is cached. The object stays usable after release(): the
 * manager keeps using it after destroy().
 */
public class ExoUtils {

    /**
     * Shared by the track selection of every player.
     */
    public static final BandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Null until first needed and again after release(); getDataSourceFactory creates a new one on
     * demand.
     */
    private DataSource.Factory dataSourceFactory;

    public ExoUtils(Context context) {
        // Local files need no Context; the parameter keeps the manager's call as it is.
    }

    /**
     * Builds the source for a song file. DASH, HLS and SmoothStreaming manifests are not played
     * by this app, so every type is loaded as a plain media file.
     *
     * @param uri               file path or URI of the song
     * @param overrideExtension extension to infer the type from instead of the URI's, or null
     * @return MediaSource
     */
    public MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // The extension decides the type when one is given. For example, "song.m3u8" gives
        // TYPE_HLS, which is still only logged here and then played as a plain file.
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        if (type != C.TYPE_OTHER) {
            Timber.w("Type " + type + " is played as a plain file: " + uri);
        }
        // ExtractorMediaSource finds the container format by sniffing the file's bytes, so a wrong
        // extension does not change how the file is parsed.
        return new ExtractorMediaSource.Factory(getDataSourceFactory()).createMediaSource(uri);
    }

    /**
     * Removes the cached data of a song. Sources read the files directly and cache nothing, so
     * there is nothing to remove.
     *
     * @param uri file path or URI of the song
     */
    public void removeCache(Uri uri) {
        Timber.d("removeCache " + uri + ": nothing cached");
    }

    /**
     * Drops the data source factory; the next buildMediaSource makes a new one.
     */
    public void release() {
        // Can be called any number of times; a later build makes a fresh factory.
        dataSourceFactory = null;
    }

    /**
     * Created lazily, so release() only needs to clear this one field.
     */
    private DataSource.Factory getDataSourceFactory() {
        if (dataSourceFactory == null) {
            dataSourceFactory = new FileDataSourceFactory();
        }
        return dataSourceFactory;
    }
}
