package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;

/**
 * A transport stream seen by a scan, known by original network id and transport stream id.
 */
public final class ScannedStream {
    public final Uri uri;
    public int onid;
    public int tsid;
    /** Version of the table (NIT or SDT) it was read from. */
    public int version;
    /** Version of the NIT that listed it, -1 when no NIT did. */
    public int nitVersion = -1;

    public ScannedStream(Uri uri) {
        this.uri = uri;
    }
}
