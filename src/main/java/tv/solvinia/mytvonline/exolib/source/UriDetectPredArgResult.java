package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

/**
 * What the media type detection found for a URI: the URI to play (an HLS playlist may be replaced
 * by its first segment) and the type (0 DASH, 1 SmoothStreaming, 2 HLS, 4 other/progressive,
 * 5 HLS segment, 6 unsupported scheme, 7 DVB-T, 8 UDP; -1 not known yet).
 */
public class UriDetectPredArgResult {

    public Uri uri;
    public int type;

    public UriDetectPredArgResult(Uri uri) {
        this(uri, -1);
    }

    /** A result whose type is known in advance. */
    public UriDetectPredArgResult(Uri uri, int preDefType) {
        this.uri = uri;
        this.type = preDefType;
    }

    public Uri getUri() {
        return uri;
    }

    public int resultMediaType() {
        return type;
    }

    /** Ends the result's use by its request; the type is no longer known. */
    public synchronized void release() {
        type = -1;
    }
}
