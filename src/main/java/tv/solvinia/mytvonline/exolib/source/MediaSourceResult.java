package tv.solvinia.mytvonline.exolib.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A media source made for a channel, with the manager that copies its download to the live buffer
 * and record sinks. Without a manager the source can only be played, not recorded.
 */
public final class MediaSourceResult {

    private final MediaSource mediaSource;
    @Nullable
    private final RecordSinkAdapterDataSourceManager recordManager;

    private MediaSourceResult(MediaSource mediaSource, @Nullable RecordSinkAdapterDataSourceManager recordManager) {
        this.mediaSource = mediaSource;
        this.recordManager = recordManager;
    }

    /** A result that can only be played. */
    public static MediaSourceResult onlyMediaSourceResult(MediaSource mediaSource) {
        return new MediaSourceResult(mediaSource, null);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Nullable
    public RecordSinkAdapterDataSourceManager getRecordManager() {
        return recordManager;
    }

    /** True when the source has no record manager, so it cannot feed timeshift or recordings. */
    public boolean isDisableRecord() {
        return recordManager == null;
    }

    public static final class Builder {
        public MediaSourceResult build(MediaSource mediaSource,
                                       @Nullable RecordSinkAdapterDataSourceManager recordManager) {
            return new MediaSourceResult(mediaSource, recordManager);
        }
    }
}
