// Plain stand-in for ExoPlayer 2.8's FileDataSource: reads a local file given as a path or a
// file: URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {

    private RandomAccessFile file;

    @Override
    public long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // ExoPlayer opens the URI's path whatever the scheme is.
        if (scheme != null && !"file".equals(scheme)) {
            throw new IOException("Unsupported URI: " + uri);
        }
        // Throws FileNotFoundException for a missing file or a directory.
        file = new RandomAccessFile(uri.getPath(), "r");
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = file.read(buffer, offset, readLength);
        return read < 0 ? RESULT_END_OF_INPUT : read;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
