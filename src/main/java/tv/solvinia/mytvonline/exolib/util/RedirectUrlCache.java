/*
 * Remembers a single redirect so that later DataSpecs for the same request URI go straight to the
 * redirected location. update records the request URI, the redirect URI and an expiry of now plus
 * validTimeMs. get rewrites a matching, unexpired DataSpec to the redirect URI, copies every other
 * field, and moves the expiry forward on each hit. Only the latest redirect is held, and reset
 * replaces it with an empty entry.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class RedirectUrlCache {
    /**
     * The default lifetime is two minutes, counted again from each successful get.
     */
    public static final long DEFAULT_VALID_TIME_MS = 120_000L;

    public static final class Cache {
        public final Uri requestUri;
        public final Uri redirectUri;

        public long expireTimeMs;

        public Cache(Uri requestUri, Uri redirectUri, long expireTimeMs) {
            this.requestUri = requestUri;
            this.redirectUri = redirectUri;
            this.expireTimeMs = expireTimeMs;
        }

        public void updateLimit(long expireTimeMs) {
            this.expireTimeMs = expireTimeMs;
        }
    }

    public final long validTimeMs;

    public Cache cache;

    public RedirectUrlCache() {
        this(DEFAULT_VALID_TIME_MS);
    }

    public RedirectUrlCache(long validTimeMs) {
        this.validTimeMs = validTimeMs;
        // The starting entry has expiry 0, so match rejects it whenever the wall clock is past the
        // epoch.
        this.cache = new Cache(Uri.EMPTY, Uri.EMPTY, 0L);
    }

    public void reset() {
        this.cache = new Cache(Uri.EMPTY, Uri.EMPTY, 0L);
    }

    public final DataSpec get(DataSpec dataSpec) {
        if (!match(dataSpec, cache)) {
            return dataSpec;
        }
        // Sliding expiry: with the default 120000 ms, a hit at time t keeps the entry valid until
        // t + 120000.
        cache.updateLimit(System.currentTimeMillis() + validTimeMs);
        return new DataSpec(
                cache.redirectUri,
                dataSpec.httpMethod,
                dataSpec.httpBody,
                dataSpec.absoluteStreamPosition,
                dataSpec.position,
                dataSpec.length,
                dataSpec.key,
                dataSpec.flags,
                dataSpec.httpRequestHeaders);
    }

    public final void update(DataSpec dataSpec, Uri redirectUri) {
        // A redirect that points back to the requested URI is not stored.
        if (dataSpec.uri.equals(redirectUri)) return;
        // Also skipped when the new target equals the stored request URI, and the current entry is
        // then kept unchanged.
        if (cache.requestUri.equals(redirectUri)) return;

        cache = new Cache(dataSpec.uri, redirectUri, System.currentTimeMillis() + validTimeMs);
    }

    /**
     * Expiry is compared against System.currentTimeMillis, so a change to the wall clock can
     * shorten or lengthen the life of the entry.
     */
    public final boolean match(DataSpec dataSpec, Cache cache) {
        return dataSpec.uri.equals(cache.requestUri) &&
                cache.expireTimeMs > System.currentTimeMillis();
    }
}
