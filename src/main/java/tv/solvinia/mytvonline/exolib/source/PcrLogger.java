/*
 * Keeps presentation timestamps from PcrCallback as ranges and turns them into a duration in
 * milliseconds. onPts extends the open range startPts..lastPts, and after a large jump either way
 * it closes that range into ptsHistory and starts a new one at the incoming value; the duration
 * getters add the closed ranges to the open one. Every method synchronizes on the instance, so
 * updates and reads made through them never interleave.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;

import java.util.LinkedList;

import tv.solvinia.mytvonline.exolib.util.TsUtil;

public final class PcrLogger implements PcrCallback {
    public final LinkedList<Pair<Long, Long>> ptsHistory = new LinkedList<>();
    public long lastPts = C.TIME_UNSET;
    public long startPts = C.TIME_UNSET;

    public synchronized long getDuration() {
        long startPts = ptsHistory.isEmpty()
                ? this.startPts
                : ptsHistory.get(0).first;

        return getDurationFromPts(startPts);
    }

    /**
     * Counts from fromPts to the end of the closed range that contains it, adds every later closed
     * range whole, then adds the open range. Example: with history (100,200) and open range
     * 1000..1500, fromPts 150 gives 50 + 500 = 550 ticks and fromPts 1200 gives 300. fromPts 50
     * lies before the open range and in no closed range, so it gives 0.
     */
    public synchronized long getDurationFromPts(long fromPts) {
        boolean skiped = false;

        long skiped_duration = 0;
        for (Pair<Long, Long> interval : ptsHistory) {
            if (skiped) {
                skiped_duration += interval.second - interval.first;
            } else if (interval.first <= fromPts && fromPts <= interval.second) {
                skiped_duration += interval.second - fromPts;
                skiped = true;
            }
        }

        long duration = lastPts == C.TIME_UNSET
                ? 0
                : skiped
                ? TsUtil.ptsToMs((lastPts - startPts) + skiped_duration)
                : fromPts < startPts
                ? TsUtil.ptsToMs(skiped_duration)
                : TsUtil.ptsToMs((lastPts - fromPts) + skiped_duration);

        return duration >= 0 ? duration : 0;
    }

    public synchronized long getLastPts() {
        return lastPts;
    }

    @Override
    public synchronized void onPcrPid(int pcrPid) {
    }

    @Override
    public synchronized void onPts(long pts) {
        if (pts > 0) {
            if (lastPts != C.TIME_UNSET) {
                long interval = pts > lastPts
                        ? pts - lastPts
                        : lastPts - pts;

                // A jump this large starts a new PTS range
                if (interval > 27000000L) {
                    ptsHistory.add(Pair.create(startPts, lastPts));

                    startPts = C.TIME_UNSET;
                    lastPts = C.TIME_UNSET;
                }
            }

            if (lastPts < pts) {
                lastPts = pts;
            }

            if (startPts == C.TIME_UNSET) {
                startPts = pts;
            }
        }
    }
}
