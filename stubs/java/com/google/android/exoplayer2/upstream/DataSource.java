// Plain stand-in for ExoPlayer 2.8's DataSource and DataSource.Factory: a readable source of media
// bytes. Simplified: open takes the URI itself (2.8 takes a DataSpec) and reads from its start.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Returned by read at the end of the data. */
    int RESULT_END_OF_INPUT = -1;

    interface Factory {

        DataSource createDataSource();
    }

    /** Opens the data at the URI and returns its length in bytes. */
    long open(Uri uri) throws IOException;

    /** Reads up to readLength bytes, or returns RESULT_END_OF_INPUT at the end of the data. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
