/*
 * Decides how long ExoPlayer waits before retrying a failed load, and returns C.TIME_UNSET to stop
 * retrying. HTTP 502, HTTP 403 and other failures get the base policy's delay while errorCount is
 * at most 2. HTTP 458 is retried without that cap. On a socket timeout with a player attached, the
 * loading thread waits while the player's handler thread measures how much media is buffered
 * ahead; more than 10 s gives a 1 s retry for up to ten errors. setPlayer supplies that player and
 * its handler.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.net.SocketTimeoutException;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class SolviniaErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
    /**
     * A load is retried while errorCount is at or below its limit: with 2, the first two failures
     * use the base delay and the third returns C.TIME_UNSET.
     */
    public static final int ERROR_COUNT_LIMIT_ERR_502 = 2;
    public static final int ERROR_COUNT_LIMIT_ERR_403 = 2;
    public static final int ERROR_COUNT_LIMIT = 2;

    public static final Logger logger = new Logger("SolviniaExo", "ErrorHandling");

    /**
     * Set together by setPlayer; while player is null, the timeout branch skips the buffer check
     * and never touches handler.
     */
    public SimpleExoPlayer player;
    public Handler handler;


    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        logger.i("getRetryDelayMsFor(%d, %s, %d)",
                loadErrorInfo.mediaLoadData.dataType, loadErrorInfo.exception.getMessage(), loadErrorInfo.errorCount);

        Throwable exception = loadErrorInfo.exception;

        if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) exception).responseCode;

            if (code == 502) {
                return loadErrorInfo.errorCount > ERROR_COUNT_LIMIT_ERR_502
                        ? C.TIME_UNSET : super.getRetryDelayMsFor(loadErrorInfo);
            }
            if (code == 403) {
                return loadErrorInfo.errorCount > ERROR_COUNT_LIMIT_ERR_403
                        ? C.TIME_UNSET : super.getRetryDelayMsFor(loadErrorInfo);
            }
            // Returns here with no count limit; a zero delay from the base policy becomes 500 ms,
            // while positive delays and C.TIME_UNSET pass through.
            if (code == 458) {
                long retry = super.getRetryDelayMsFor(loadErrorInfo);
                return retry == 0 ? 500 : retry;
            }

        } else if (exception instanceof HttpDataSource.HttpDataSourceException &&
                exception.getCause() instanceof SocketTimeoutException &&
                loadErrorInfo.errorCount <= 10) {
            //timeout
            if (player != null) {
                // query the buffered duration on the player's thread
                CommonFuture<Long> future = new CommonFuture<>();
                // Handler.post returns false when its looper is quitting, and then the wait is
                // skipped.
                boolean posted = handler.post(() -> putBufferedDuration(this, future));

                // If interrupted or not posted, 10000 is kept. It does not exceed the 10 s threshold, so the
                // normal limit below applies.
                long timeout = 10000;
                try {
                    if (posted) {
                        timeout = future.get();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: 15000 ms buffered at errorCount 5 returns 1000 here and skips the limit
                // below; 8000 ms falls through and returns C.TIME_UNSET.
                if (timeout > 10 * 1000/*10sec*/) {
                    return 1000;
                }
            }
        }

        // Reached by other response codes, non-HTTP errors, timeouts past ten errors, and timeouts
        // without a player or with 10 s or less buffered.
        long count = loadErrorInfo.errorCount > ERROR_COUNT_LIMIT ?
                C.TIME_UNSET : super.getRetryDelayMsFor(loadErrorInfo);
        return count;
    }

    /**
     * Puts into future how far the player has buffered ahead of its position, in ms: 0 when the
     * player has failed or is not ready. Runs on the player's thread (the policy's handler).
     */
    public static void putBufferedDuration(SolviniaErrorHandlingPolicy policy, CommonFuture<Long> future) {
        SimpleExoPlayer player = policy.player;
        if (player.getPlayerError() == null && player.getPlaybackState() == Player.STATE_READY) {
            // Example: buffered to 42000 ms with playback at 30000 ms puts 12000, which the caller
            // counts as more than 10 s.
            long due = player.getBufferedPosition() - player.getContentPosition();
            future.put(due);
        } else {
            future.put(0L);
        }
    }

    public void setPlayer(SimpleExoPlayer player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }


}
