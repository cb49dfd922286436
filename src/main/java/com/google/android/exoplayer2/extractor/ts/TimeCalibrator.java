/*
 * Keeps a base time and a fellow time, each set once until reset(). When the first fellow time
 * after the base differs from it by more than 10 seconds, the subclass is asked to calibrate. The
 * override flag is stored apart and is only read back by the caller.
 */
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.C;

public abstract class TimeCalibrator {
    public interface OnCalibration {
        boolean onCalibration(long start, long end);
    }

    private long baseTimeUs;
    private long fellowTimeUs;
    private boolean overrideTimeAdjuster;

    public abstract boolean onNeedCalibration(long start, long end);

    public TimeCalibrator() {
        reset();
    }

    public boolean getOverrideTimeAdjust() {
        return overrideTimeAdjuster;
    }

    public void reset() {
        overrideTimeAdjuster = false;
        baseTimeUs = C.TIME_UNSET;
        fellowTimeUs = C.TIME_UNSET;
    }

    /**
     * Records the first fellow time after the base time and reports whether the two differ
     * by more than 10 seconds.
     */
    public boolean setAndCheckFellowTimeUs(long fellowTimeUs) {
        boolean isCalibrated = false;
        // The check runs once: it needs a base, and the fellow time must still be unset. Example:
        // base 1,000,000 and fellow 12,000,000 differ by 11,000,000, so this returns true and the
        // subclass hook is called.
        if (baseTimeUs != C.TIME_UNSET && this.fellowTimeUs == C.TIME_UNSET) {
            isCalibrated = Math.abs(baseTimeUs - fellowTimeUs) > 10000000L;
            if (isCalibrated)
                onNeedCalibration(baseTimeUs, fellowTimeUs);
            this.fellowTimeUs = fellowTimeUs;
        }
        return isCalibrated;
    }

    public void setBaseTimeUs(long baseTimeUs) {
        // The first base wins; later calls are ignored until reset().
        if (this.baseTimeUs == C.TIME_UNSET) {
            this.baseTimeUs = baseTimeUs;
        }
    }

    public void setOverrideTimeAdjust(boolean enable) {
        overrideTimeAdjuster = enable;
    }
}
