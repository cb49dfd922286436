// Stand-in for the vendor's additions to ExoPlayer: the DefaultHttpDataSource constructor taking keepPostFor302Redirects, and its onPreConnect hook, on a 2.14.2 DefaultHttpDataSource.
package com.google.android.exoplayer2.upstream;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Predicate;

/**
 * onPreConnect is handed each connection as it is opened, before it connects. 2.14.2 sets its
 * request properties after opening, so those are not on it yet. keepPostFor302Redirects is kept;
 * 2.14.2 follows a 302 as it always does.
 */
public class VendorHttpDataSource extends DefaultHttpDataSource {

    public final boolean keepPostFor302Redirects;
    @Nullable
    public Predicate<HttpURLConnection> onPreConnect;

    public VendorHttpDataSource(String userAgent, int connectTimeoutMs, int readTimeoutMs,
                                boolean allowCrossProtocolRedirects,
                                @Nullable RequestProperties defaultRequestProperties,
                                boolean keepPostFor302Redirects) {
        super(userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects,
            defaultRequestProperties);
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = super.openConnection(url);
        Predicate<HttpURLConnection> hook = onPreConnect;
        if (hook != null) {
            hook.test(connection);
        }
        return connection;
    }
}
