/*
 * Declares the hooks through which a caller learns which source type was chosen, receives a
 * rebuilt source after a parse failure, and hears of load failures; five of the seven hooks have
 * default bodies, so only the two abstract ones must be implemented.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/**
 * Receives load outcomes from SolviniaMediaSourceFactory. The MEDIA_TYPE constants reuse C.TYPE_*
 * values.
 */
public interface MediaLoaderCallback {
    int MEDIA_TYPE_VOD = C.TYPE_DASH;

    int MEDIA_TYPE_HLS_VOD = C.TYPE_SS;
    int MEDIA_TYPE_HLS_LIVE = C.TYPE_HLS;
    int MEDIA_TYPE_HLS_ONLY_LIVE = C.TYPE_HLS + 1;

    int MEDIA_TYPE_PROGRESSIVE_LIVE = C.TYPE_OTHER;
    int MEDIA_TYPE_PROGRESSIVE_ONLY_LIVE = C.TYPE_OTHER + 1;


    default void onNetworkException(Uri uri, IOException e) {
        // empty body
    }

    default void onNetworkWarning(Uri uri, IOException e) {
        // empty body
    }

    /**
     * Unless overridden, recommends no retry.
     */
    default boolean onRecommendRetry(MediaSourceResult sourceResult) {
        return false;
    }

    /**
     * mediaType is the C.TYPE_* value the source was built with.
     */
    void onSelectedMediaType(int mediaType, Uri uri);

    void onUnrecognizedInputFormat(MediaSourceResult sourceResult);

    default void onUnrecognizedInputFormatForSinglePlayer(MediaSource mediaSource) {
        // empty body
    }

    default void onDisableRecordMediaSource(Uri uri, MediaSourceResult obbMediaSource) {
        // empty body
    }
}
