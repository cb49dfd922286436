/*
 * Factory gives each loader its own BufferDataSource over one shared BufferSource. open stores the
 * URI, reports the start through transferInitializing and transferStarted, and opens a new Source.
 * read passes through readSource. close closes that Source and reports transferEnded only if an
 * open had reached the end.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * A DataSource that reads stream data kept by a BufferSource (a record pipe or the live buffer)
 * instead of the network. The data spec's URI only labels the source; each open starts a new read
 * at the buffer source's current read position, and the length is unknown.
 */
public final class BufferDataSource extends BaseDataSource {

    public static final class Factory implements DataSource.Factory {
        private final BufferSource bufferSource;

        public Factory(BufferSource bufferSource) {
            this.bufferSource = bufferSource;
        }

        @Override
        public DataSource createDataSource() {
            return new BufferDataSource(bufferSource);
        }
    }

    private final BufferSource bufferSource;
    @Nullable
    private BufferSource.Source source;
    @Nullable
    private Uri uri;
    private boolean opened;

    public BufferDataSource(BufferSource bufferSource) {
        // false marks this as a local source, not a network one, for transfer listeners.
        super(false);
        this.bufferSource = bufferSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        // If openSource throws, opened stays false, so close reports no end for a transfer that
        // never started.
        source = bufferSource.openSource();
        opened = true;
        transferStarted(dataSpec);
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length request returns 0 without touching the buffer source, as the DataSource
        // contract requires.
        if (readLength == 0) return 0;
        BufferSource.Source current = source;
        // After close, reads report end of input instead of failing.
        if (current == null) return C.RESULT_END_OF_INPUT;
        int read;
        try {
            read = bufferSource.readSource(current, buffer, offset, readLength);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the loading thread still sees the cancellation,
            // and the wait ends as an IOException subclass.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        // Only positive counts are reported, so the end-of-input value of -1 is never counted as
        // bytes.
        if (read > 0) bytesTransferred(read);
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        BufferSource.Source current = source;
        source = null;
        // The source field is cleared before the close, so even if the close fails, the data
        // source is left closed and later reads get end of input.
        try {
            if (current != null) current.close();
        } finally {
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }
}
