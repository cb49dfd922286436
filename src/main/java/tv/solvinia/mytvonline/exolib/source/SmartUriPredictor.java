package tv.solvinia.mytvonline.exolib.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.util.Locale;

import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * Guesses a stream's media type from its URI alone, so a zap can start without probing the
 * server: the scheme (udp/rtp 8, dvbt 7), then the path's extension (mpd DASH, ism/Manifest
 * SmoothStreaming, m3u8/m3u HLS, ts/mp4/mkv/webm/flv/mpeg progressive). -1 when the URI tells
 * nothing and the stream has to be probed. Types are those of UriDetectPredArgResult.
 */
public final class SmartUriPredictor {

    private static SmartUriPredictor instance;

    @Nullable
    public final SolviniaDatabase.Directory database;

    private SmartUriPredictor(@Nullable SolviniaDatabase.Directory database) {
        this.database = database;
    }

    public static synchronized SmartUriPredictor getInstance(Context context,
                                                             @Nullable SolviniaDatabase.Directory database) {
        return getInstance(0, database);
    }

    public static synchronized SmartUriPredictor getInstance(int flags,
                                                             @Nullable SolviniaDatabase.Directory database) {
        if (instance == null || (instance.database == null && database != null)) {
            instance = new SmartUriPredictor(database);
        }
        return instance;
    }

    public int prediction(@Nullable Uri uri) {
        if (uri == null) return -1;
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        switch (scheme) {
            case "udp":
            case "rtp":
                return 8;
            case "dvbt":
                return 7;
            case "http":
            case "https":
                break;
            default:
                return -1;
        }
        // A type learned from an earlier playback of the same stream comes first.
        if (database != null && uri.getHost() != null) {
            Object learned = database.read1(feedbackPath(uri), SolviniaDatabase.ReadType.LONG);
            if (learned != null) return ((Long) learned).intValue();
        }
        String path = uri.getPath();
        if (path == null) return -1;
        if (path.endsWith(".ism/Manifest")) return C.TYPE_SS;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) return -1;
        switch (path.substring(dot + 1).toLowerCase(Locale.US)) {
            case "mpd":
                return C.TYPE_DASH;
            case "m3u8":
            case "m3u":
                return C.TYPE_HLS;
            case "ts":
            case "mp4":
            case "mkv":
            case "webm":
            case "flv":
            case "mpeg":
                return C.TYPE_OTHER;
            default:
                return -1;
        }
    }

    /**
     * Remembers the media type a stream turned out to have (2 HLS, 4 progressive) by host and path,
     * so the next prediction for it gives that type. Without a database nothing is kept.
     */
    public void feedbackPrediction(int mediaType, @Nullable Uri uri) {
        if (database == null || uri == null || uri.getHost() == null) return;
        database.write(feedbackPath(uri), (long) mediaType);
    }

    private static String feedbackPath(Uri uri) {
        return "/UriPrediction/" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }
}
