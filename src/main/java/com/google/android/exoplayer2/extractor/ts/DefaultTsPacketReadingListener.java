package com.google.android.exoplayer2.extractor.ts;

public class DefaultTsPacketReadingListener implements TsPacketReadingListener {

    /**
     * Compared with absolute differences between pts and the stored times, all taken as
     * microseconds.
     */
    private static final long DIFFTIME_US_FOR_ERR = 10000000; // 10 SEC
    private static final int ALLOWED_ERROR = 30;

    private long pesUs;
    private long elementaryUs;

    private final String tag;
    private int streamTimeErrorCount;

    public DefaultTsPacketReadingListener(String tagString) {
        tag = tagString;
    }

    private boolean checkStreamTimeSpecific(long refTs, long ts) {
        boolean ret = true;

        // A difference over 10 s increments the error count; false only once the count exceeds
        // ALLOWED_ERROR. The && skips the increment when the difference is small.
        if (diffLong(refTs, ts) > DIFFTIME_US_FOR_ERR && ++streamTimeErrorCount > ALLOWED_ERROR) {
            ret = false;
        }
        return ret; // false: give up
    }

    private long diffLong(long refTs, long ts) {
        return refTs > ts ? refTs - ts : ts - refTs;
    }

    /**
     * @return true : keep going
     *         false : give up
     */
    public boolean checkStreamTime(long pts) {
        boolean ret = true;

        // pts is checked against both stored times; one call can add two to the count, and the
        // count returns to 0 whenever both differences are within the limit.
        if (!checkStreamTimeSpecific(pts, pesUs)) {
            ret = false;
        } else if (!checkStreamTimeSpecific(pts, elementaryUs)) {
            ret = false;
        } else if (diffLong(pts, pesUs) <= DIFFTIME_US_FOR_ERR
                && diffLong(pts, elementaryUs) <= DIFFTIME_US_FOR_ERR) {
            streamTimeErrorCount = 0;
        }

        return ret; // false: give up
    }

    @Override
    public void onKeyframe() {

    }

    @Override
    public void onPesTimeUs(long ptsUs, long ptsElementaryUs) {
        pesUs = ptsUs;
        elementaryUs = ptsElementaryUs;
    }
}
