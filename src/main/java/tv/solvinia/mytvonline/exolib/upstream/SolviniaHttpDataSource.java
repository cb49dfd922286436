/*
 * Extends the vendor HTTP data source for ExoPlayer. It adds Basic authorization from a URI's
 * user-info, a redirect cache that is read before each connection and updated after it, optional
 * saving of HLS transport-stream segments to numbered files, and chaining to a next stream when
 * the current one ends. open chooses the segment file and rewrites the request, read copies bytes
 * to that file and switches streams at end of input, and close releases the file before the
 * connection. The static playlist flag and segment counter are shared by every instance and are
 * reset whenever a Factory is built.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.VendorHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.HttpUtil;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.RedirectUrlCache;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SolviniaHttpDataSource extends VendorHttpDataSource {
    public final Logger log = new Logger("SolviniaExo", "SolviniaHttp");

    /**
     * Shared by all instances: once any recording source opens a URI typed as
     * application/x-mpegURL, every later TS open by a recording source writes a file, numbered by
     * segmentIndex across sources starting at 1.
     */
    public static boolean hlsPlaylistSeen = false;
    public static int segmentIndex = 1;

    /**
     * Per-instance cache: open swaps in the cached spec before connecting, updates the cache after
     * a success with a known length, and resets it on a 4xx or 5xx response.
     */
    public final RedirectUrlCache redirectCache;
    public final boolean debugLogging;
    public final boolean recordTs;
    public final File saveDirectory;
    /**
     * Assigned by Factory after construction and may stay null; then end of input is returned
     * unchanged.
     */
    public SequentialDataSourceListener sequentialListener;
    /**
     * Non-null only from a TS file being opened in open until close.
     */
    public FileOutputStream segmentOutput;

    public SolviniaHttpDataSource(String userAgent, int connectTimeoutMs, int readTimeoutMs,
                                   boolean allowCrossProtocolRedirects,
                                   RequestProperties defaultRequestProperties,
                                   boolean debugLogging,
                                   boolean keepPostFor302Redirects,
                                   boolean recordTs,
                                   File saveDirectory) {
        super(userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects, defaultRequestProperties, keepPostFor302Redirects);
        this.debugLogging = debugLogging;
        this.recordTs = recordTs;
        this.saveDirectory = saveDirectory;

        redirectCache = new RedirectUrlCache();

    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        String userInfo = dataSpec.uri.getUserInfo();
        if (debugLogging == false && log.isEnableD()) {
            // if debugLogging is true, the request is logged on pre-connect
            log.d("on Open " + dataSpec.uri);
        }

        // The content type comes from Utils.switchFileExtension on the last path segment, so it
        // follows the URI's file name and not a response header.
        if (recordTs) {
            String fileName = dataSpec.uri.getLastPathSegment();
            String contentType = Utils.switchFileExtension(dataSpec.uri.getLastPathSegment());
            boolean isTs = false;
            if ("video/mp2t".equals(contentType)) {
                isTs = true;
            } else if ("application/x-mpegURL".equals(contentType)) {
                hlsPlaylistSeen = true;
            }

            if (hlsPlaylistSeen && isTs) {
                try {
                    synchronized (SolviniaHttpDataSource.class) {
                        // The name is the counter padded to three digits, an underscore and the
                        // segment name: segmentIndex 7 with a.ts gives 007_a.ts, and the counter
                        // becomes 8. The class lock keeps two sources from taking one number. If
                        // the file cannot be created, the counter is not advanced and
                        // segmentOutput keeps its earlier value.
                        segmentOutput = new FileOutputStream(new File(saveDirectory, String.format("%03d_%s", segmentIndex, fileName)));
                        segmentIndex += 1;
                        if (log.isEnableD()) {
                            log.d("new save TS : " + new File(saveDirectory, String.format("%03d_%s", segmentIndex - 1, fileName)).getPath());
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // The cached spec replaces the caller's, but userInfo was read from the caller's URI, so
        // the header below is still added when the cached URI differs.
        dataSpec = redirectCache != null ? redirectCache.get(dataSpec) : dataSpec;
        if (userInfo != null) {
            // The header is "Basic " plus the user-info bytes in platform-default charset,
            // base64-encoded on one line. It stays set on this instance for later opens.
            String encodeInfo = Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP);
            setRequestProperty("Authorization", "Basic "+encodeInfo);
        }

        if (debugLogging) {
            // Installed on every open while debugLogging is on; it logs the request headers just
            // before connecting.
            onPreConnect = connection -> logRequestProperties(connection);
        }

        long openedLength;
        try {
            openedLength = super.open(dataSpec);
        } catch (InvalidResponseCodeException e) {
            // Any 4xx or 5xx response resets the redirect cache. The same exception is then
            // rethrown, so the retry policy still sees the response code.
            if (e.responseCode >= 400) {
                redirectCache.reset();
            }

            if (debugLogging && log.isEnableI()) {
                log.i(HttpUtil.makeDebugHttpHeaders(getResponseCode(), getResponseHeaders()));
            }
            throw e;
        }
        // success long open
        if (openedLength >= 0) {
            // Only a non-negative length counts as success: an open returning C.LENGTH_UNSET (-1)
            // leaves the cache untouched. The cache maps the opened spec to the URI the source now
            // reports.
            redirectCache.update(dataSpec, getUri());
        }

        if (debugLogging) {
            // Logging failures are printed and swallowed, so they cannot fail an open that has
            // already succeeded.
            try {
                if (log.isEnableI()) {
                    log.i(HttpUtil.makeDebugHttpHeaders(getResponseCode(), getResponseHeaders()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openedLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        int readBytes = super.read(buffer, offset, readLength);

        // Copies only the bytes just read, starting at offset, into the segment file. A write
        // failure is printed and the bytes are still returned.
        if (hlsPlaylistSeen && segmentOutput != null && readBytes > 0) {
            try {
                segmentOutput.write(buffer, offset, readBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (readBytes == -1) {
            log.d("on END of Input");
        }

        // If the listener accepts the end of this URI and gives a future, the connection is
        // swapped for the next stream, waiting at most 600 s for its URI. Interruption or timeout
        // ends the input. super.close leaves segmentOutput open, so the next stream's bytes go to
        // the same file. A null future returns end of input unchanged.
        if (readBytes == C.RESULT_END_OF_INPUT && sequentialListener != null && sequentialListener.onEndOfStream(getUri())) {
            CommonFuture<Uri> future = sequentialListener.getNextStream();
            if (future != null) {
                super.close();
                try {
                    super.open(new DataSpec(future.get(600, TimeUnit.SECONDS)));
                    // Returns 0 instead of end of input, so the end is not reported while the new
                    // connection is read.
                    readBytes = 0;
                } catch (InterruptedException | TimeoutException e) {
                    e.printStackTrace();
                    readBytes = C.RESULT_END_OF_INPUT;
                }
            }
        }

        // dump the playlist contents
        if (log.isEnableV()) {
            if (readBytes > 0) {
                // Playlist text is logged only at verbose level, one entry per read chunk, decoded
                // with the default charset; a chunk boundary can split a line.
                String contentType = Utils.switchFileExtension(getUri().getLastPathSegment());
                if ("application/x-mpegURL".equals(contentType)) {
                    log.v(new String(buffer, offset, readBytes));
                }
            }
        }

        return readBytes;
    }

    @Override
    public void close() throws HttpDataSourceException {
        if (hlsPlaylistSeen || segmentOutput != null) {
            if (segmentOutput != null) {
                // segmentOutput is nulled in finally so that a failing close still detaches the
                // file; the connection is closed after it either way.
                try {
                    segmentOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    segmentOutput = null;
                }
            }
        }
        super.close();
    }

    private boolean logRequestProperties(HttpURLConnection t) {
        if (log.isEnableI()) {
            // Builds one block with the URL, then one "> name: [values]" line per request header;
            // nothing is built unless info logging is on.
            Map<String, List<String>> requestMap = t.getRequestProperties();

            StringBuilder sb = new StringBuilder();
            sb.append("\n* ").append(t.getURL()).append('\n');
            requestMap.forEach(new BiConsumer<String, List<String>>() {
                @Override
                public void accept(String s, List<String> strings) {
                    appendDebugHeader(sb, s, strings);
                }
            });
            sb.append('\n');
            log.i(sb.toString());
        }

        return false;
    }

    private static void appendDebugHeader(StringBuilder sb, String k, List<String> v) {
        sb.append("> ").append(k).append(": ").append(v).append('\n');
    }

    /**
     * Each created SolviniaHttpDataSource gets this factory's settings; userAgent and the listener
     * switch can change between creations and only affect sources created later.
     */
    public static class Factory extends BaseFactory {

        public static final String PARAM_KEY_USER_AGENT = "UA";


        public final boolean allowCrossProtocolRedirects;
        public final boolean recordTs;
        public final boolean debugLogging;
        public final boolean keepPostFor302Redirects;
        public final File saveDirectory;
        public final TransferListener transferListener;
        public final SequentialDataSourceListener.Factory sequentialListenerFactory;

        //keep configs for reuse
        public boolean sequentialListenerEnabled = true;
        /**
         * Per-server key/value pairs in insertion order; setSpecificServer reads only the UA key.
         */
        public final TreeMap<String, List<Pair<String, Object>>> specificServerParams = new TreeMap<>();


        public final int connectTimeoutMillis;
        public final int readTimeoutMillis;

        public String userAgent;

        /** The listener factory's answer for a fixed listener: that listener itself, null included. */
        public static SequentialDataSourceListener passThroughListener(@Nullable SequentialDataSourceListener listener) {
            return listener;
        }

        public Factory(String userAgent) {
            // Goes through the listener-factory constructor, so TS saving is off and saveDirectory
            // is null.
            this(userAgent, null, null, false, false, false, null, false);
        }

        public Factory(@Nullable String userAgent, @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener sequentialListener,
                       boolean allowCrossProtocolRedirects) {
            this(userAgent, listener, sequentialListener, allowCrossProtocolRedirects, false);
        }

        public Factory(@Nullable String userAgent, @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener sequentialListener,
                       boolean allowCrossProtocolRedirects,
                       boolean debugLogging) {
            this(userAgent, listener, sequentialListener, allowCrossProtocolRedirects, debugLogging, false, null);
        }

        public Factory(@Nullable String userAgent, @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener sequentialListener,
                       boolean allowCrossProtocolRedirects,
                       boolean debugLogging,
                       boolean keepPostFor302Redirects,
                       File saveDirectory) {
            // The lambda returns the same listener on every create, so all sources from this
            // factory share one listener; a null listener leaves each source's listener null.
            this(userAgent, listener, () -> sequentialListener, DEFAULT_CONNECT_TIMEOUT_MILLIS, 16000, true, allowCrossProtocolRedirects, debugLogging, keepPostFor302Redirects, saveDirectory);
        }

        public Factory(@Nullable String userAgent,
                       @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener.Factory listenerFactory,
                       boolean allowCrossProtocolRedirects,
                       boolean debugLogging,
                       boolean keepPostFor302Redirects,
                       File saveDirectory, boolean enabled) {
            // Uses the same fixed 16000 ms read timeout as above; TS saving follows enabled.
            this(userAgent, listener, listenerFactory, DEFAULT_CONNECT_TIMEOUT_MILLIS, 16000, enabled, allowCrossProtocolRedirects, debugLogging, keepPostFor302Redirects, saveDirectory);
        }

        public Factory(@Nullable String userAgent,
                       @Nullable TransferListener listener,
                       @Nullable SequentialDataSourceListener.Factory sequentialListener,
                       int connectTimeoutMillis, int readTimeoutMillis,
                       boolean allowCrossProtocolRedirects,
                       boolean debugLogging,
                       boolean keepPostFor302Redirects,
                       boolean recordTs,
                       File saveDirectory) {

            // A null user agent is allowed; a non-null one must not be empty, or
            // Assertions.checkNotEmpty throws.
            if (userAgent != null) {
                Assertions.checkNotEmpty(userAgent);
            }

            this.transferListener = listener;
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            this.debugLogging = debugLogging;
            this.keepPostFor302Redirects = keepPostFor302Redirects;
            this.sequentialListenerFactory = sequentialListener;
            this.recordTs = recordTs;
            this.saveDirectory = saveDirectory;

            this.userAgent = userAgent;
            this.connectTimeoutMillis = connectTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;

            // Resets the statics shared by every data source, so building any factory restarts
            // segment numbering at 001 and needs a playlist to be seen again before TS files are
            // saved.
            hlsPlaylistSeen = false;
            segmentIndex = 1;
        }

        @Override
        public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
            HttpDataSource httpDataSource = new SolviniaHttpDataSource(userAgent, connectTimeoutMillis,
                    readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties, debugLogging, keepPostFor302Redirects, recordTs, saveDirectory);

            // Each created source is reported to the analytics main instance with the current user
            // agent and timeouts.
            SolviniaPlayerAnalyticsListener.getMainInstance(null).onOpenHttpClient(this.userAgent, this.connectTimeoutMillis, this.readTimeoutMillis);

            if (transferListener != null) {
                httpDataSource.addTransferListener(transferListener);
            }

            // A separate listener is made for each source; turning the switch off only affects
            // sources created afterwards.
            if (sequentialListenerEnabled && sequentialListenerFactory != null) {
                SequentialDataSourceListener dataSourceListener = sequentialListenerFactory.create();
                ((SolviniaHttpDataSource)httpDataSource).sequentialListener = dataSourceListener;
            }

            return httpDataSource;
        }

        public int getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public int getReadTimeoutMillis() {return readTimeoutMillis;}

        public String getUserAgent() {
            return userAgent;
        }

        public void setDefaultUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public void setEnableSequentialDataSourceListener(boolean enable) {
            sequentialListenerEnabled = enable;
        }


        public void setSpecificServer(String server) {
            // Null is checked first because TreeMap.get with natural ordering throws
            // NullPointerException on a null key. An unknown server leaves userAgent unchanged;
            // with several UA entries the last one added wins, and a non-String UA value throws
            // ClassCastException.
            List<Pair<String, Object>> list = server == null ? null : specificServerParams.get(server);

            if (list != null) {
                for (Pair<String, Object> entry : list) {
                    if (PARAM_KEY_USER_AGENT.equals(entry.first)) {
                        userAgent = (String) entry.second;
                    }
                }
            }
        }

        public void setSpecificServerParameter(String server, String key, Object value) {
            // Appends rather than replaces, so duplicate keys pile up and the later one wins in
            // setSpecificServer; server must be non-null for the TreeMap.
            List<Pair<String, Object>> list = specificServerParams.get(server);

            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(Pair.create(key, value));

            specificServerParams.put(server, list);
        }
    }
}
