package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;

/**
 * Lets a data source play a chain of streams as one: at the end of a stream it asks whether to go
 * on, and if so opens the URI the returned future delivers.
 */
public interface SequentialDataSourceListener {

    /** True when the stream that ended at uri is to be followed by the next one. */
    boolean onEndOfStream(@Nullable Uri uri);

    /** The URI of the next stream, delivered when known. */
    CommonFuture<Uri> getNextStream();

    interface Factory {
        SequentialDataSourceListener create();
    }
}
