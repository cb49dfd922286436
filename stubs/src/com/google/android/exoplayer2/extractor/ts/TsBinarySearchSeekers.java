// Stand-in for the vendor's additions to ExoPlayer: the public TsBinarySearchSeeker constructor that also takes whether an overflowing PCR was detected (2.14.2's TsBinarySearchSeeker is package-private).
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class TsBinarySearchSeekers {

    private TsBinarySearchSeekers() {
    }

    /**
     * A 2.14.2 TsBinarySearchSeeker; it searches the PCR values as read, so detectedOverflowPcr
     * does not change the search.
     */
    public static BinarySearchSeeker create(TimestampAdjuster pcrTimestampAdjuster,
                                            long streamDurationUs, long inputLength, int pcrPid,
                                            int timestampSearchBytes,
                                            boolean detectedOverflowPcr) {
        return new TsBinarySearchSeeker(pcrTimestampAdjuster, streamDurationUs, inputLength, pcrPid,
            timestampSearchBytes);
    }
}
