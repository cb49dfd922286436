package tv.solvinia.mytvonline.exolib.upstream.hls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Load error policy of the HLS data player: a failed playlist or segment load is retried with the
 * default delay until errorCount exceeds ERROR_COUNT_LIMIT, then no more (C.TIME_UNSET).
 */
public final class SolviniaHlsErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
    public static final int ERROR_COUNT_LIMIT = 2;

    public static final Logger logger = new Logger("SolviniaExo", "HlsErrorHandling");

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        logger.i("getRetryDelayMsFor(%d, %s, %d)",
                loadErrorInfo.mediaLoadData.dataType, loadErrorInfo.exception.getMessage(), loadErrorInfo.errorCount);
        return loadErrorInfo.errorCount > ERROR_COUNT_LIMIT
                ? C.TIME_UNSET : super.getRetryDelayMsFor(loadErrorInfo);
    }
}
