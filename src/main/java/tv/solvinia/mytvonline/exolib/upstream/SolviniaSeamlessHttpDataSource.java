/*
 * Wraps an HTTP source that may move on to the next stream of a chain partway through reading. It
 * counts the bytes read from the open position onward and watches the upstream URI. When a read
 * returns 0 bytes and the URI has changed, it sends the running byte count through the notify
 * connector as the point where the next stream begins. The factory builds the base source through
 * SolviniaHttpDataSource.Factory and wraps it. All other calls go straight to the upstream.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

/**
 * An HTTP source playing a chain of streams as one (see SolviniaHttpDataSource and
 * SequentialDataSourceListener) that also tells the extractor where in the combined data each next
 * stream starts, through the notify connector (NOTIFY_EXCEED_POSITION with the byte position
 * twice), so the extractor can resynchronise its clock there.
 */
public final class SolviniaSeamlessHttpDataSource implements HttpDataSource {

    /** The extractor's notice that the next stream starts (SolviniaTsExtractor's code). */
    public static final int NOTIFY_EXCEED_POSITION = 1;

    public static class Factory extends SolviniaHttpDataSource.Factory {
        @Nullable
        private NotifyConnector<List> notifyConnector;

        public Factory(@Nullable String userAgent, @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener sequentialListener,
                       boolean allowCrossProtocolRedirects) {
            super(userAgent, listener, sequentialListener, allowCrossProtocolRedirects);
        }

        public Factory setNotifyConnector(@Nullable NotifyConnector<List> notifyConnector) {
            this.notifyConnector = notifyConnector;
            return this;
        }

        @Override
        public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
            // Every source made shares this factory's connector.
            return new SolviniaSeamlessHttpDataSource(super.createDataSourceInternal(defaultRequestProperties),
                    notifyConnector);
        }
    }

    private final HttpDataSource upstream;
    @Nullable
    private final NotifyConnector<List> notifyConnector;
    /**
     * Byte offset in the combined data, starting at the opened spec's position and never reset on
     * a stream switch.
     */
    private long position;
    /**
     * URI of the stream being read, compared after empty reads to spot a switch.
     */
    @Nullable
    private Uri currentUri;

    public SolviniaSeamlessHttpDataSource(HttpDataSource upstream, @Nullable NotifyConnector<List> notifyConnector) {
        this.upstream = upstream;
        this.notifyConnector = notifyConnector;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        position = dataSpec.position;
        long length = upstream.open(dataSpec);
        // Taken after open, so a redirect's final URI is the baseline and does not count as a
        // switch.
        currentUri = upstream.getUri();
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        int read = upstream.read(buffer, offset, readLength);
        // End of input (-1) changes nothing: neither the position nor the switch check.
        if (read > 0) {
            position += read;
        } else if (read == 0 && readLength > 0) {
            Uri uri = upstream.getUri();
            if (uri != null && !uri.equals(currentUri)) {
                // The upstream went on to the next stream of the chain.
                currentUri = uri;
                if (notifyConnector != null) {
                    // Example: opened at 0, 188000 bytes read, then an empty read with a new URI
                    // sends [188000, 188000]. The values are autoboxed as Long.
                    notifyConnector.callNotify(NOTIFY_EXCEED_POSITION,
                            Arrays.asList(position, position));
                }
            }
        }
        return read;
    }

    @Override
    public void close() throws HttpDataSourceException {
        // Cleared so the next open sets a new baseline.
        currentUri = null;
        upstream.close();
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        upstream.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        upstream.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        upstream.clearAllRequestProperties();
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }
}
