package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.VendorC;
import com.google.android.exoplayer2.extractor.mkv.VarintReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Estimates byte positions for seek times by linear interpolation. With no learned points it spans
 * startPosition..endPosition over 0..durationUs; each cluster found while seeking is added as a
 * point and narrows later estimates.
 */
public class SimpleContentLengthSeekMap implements SeekMap {
    private static final int ID_CLUSTER = 0x1F43B675 /*524531317*/;
    private static final int ID_TIME_CODE = 0xE7;
    /**
     * A cluster starting up to 30 s after the target is accepted as the target cluster; one
     * further past becomes a new upper bound and triggers another seek.
     */
    private static final long TOLERANCE_BACKWARD_US = C.MICROS_PER_SECOND * 30;
    /**
     * A cluster more than 40 s before the target becomes a new lower bound and triggers another
     * seek; closer clusters before the target are stepped over one by one.
     */
    private static final long TOLERANCE_FORWARD_US = C.MICROS_PER_SECOND * 40;
    private static final boolean DEBUG = false;

    private final long durationUs;
    private final long startPosition;
    private final long endPosition;
    /**
     * Kept sorted by timeUs, which indexedBinarySearch requires.
     */
    private final ArrayList<SeekPoint> internalSeekmap = new ArrayList<>();
    private final Comparator<SeekPoint> comparator = new Comparator<SeekPoint>() {
        @Override
        public int compare(SeekPoint o1, SeekPoint o2) {
            return Long.compare(o1.timeUs, o2.timeUs);
        }
    };
    private long seekTargetUs = C.TIME_UNSET;

    public SimpleContentLengthSeekMap(long durationUs, long startPosition, long endPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private long[] buildParamsForSeeking(long timeUs) {
        long estimateStartPos = startPosition;
        long estimateEndPos = endPosition;
        long estimateStartUs = 0;
        long estimateEndUs = durationUs;
        if (internalSeekmap.size() > 0) {
            SeekPoint dummy = new SeekPoint(timeUs, 0);
            // The search returns an exact index or minus the insertion point, so Math.abs gives
            // the first point at or after timeUs, or size() when every point is earlier.
            int idx = indexedBinarySearch(internalSeekmap, dummy, comparator);
            idx = Math.abs(idx);
            // Target after every known point: interpolate from the last point to the end of the
            // content.
            if (idx == internalSeekmap.size()) {
                SeekPoint last = internalSeekmap.get(idx - 1);
                estimateStartPos = last.position;
                estimateEndPos = endPosition;
                estimateStartUs = last.timeUs;
                estimateEndUs = durationUs;
            } else if (idx > 0) {
                // Target between two known points, or equal to s1.
                SeekPoint s0 = internalSeekmap.get(idx - 1);
                SeekPoint s1 = internalSeekmap.get(idx);
                estimateStartPos = s0.position;
                estimateEndPos = s1.position;
                estimateStartUs = s0.timeUs;
                estimateEndUs = s1.timeUs;
            } else {
                // Target at or before the first point: interpolate from startPosition and time 0
                // to that point.
                SeekPoint first = internalSeekmap.get(idx);
                estimateEndPos = first.position;
                estimateEndUs = first.timeUs;
            }
        }
        long[] result = { estimateStartPos, estimateEndPos, estimateStartUs, estimateEndUs };
        return result;
    }

    private void finishSeeking() {
        this.seekTargetUs = C.TIME_UNSET;
    }

    /**
     * Searches the list for a specified object using the binary search
     * algorithm. The list must be sorted into ascending order according to
     * the specified comparator.
     *
     * @param <T>        the class of the objects in the list
     * @param searchList the list to be searched.
     * @param key        the key to be searched for.
     * @param cmp        the comparator by which the list is ordered.
     * @return index of the search key, if it is contained in the list;
     * otherwise, the negated insertion point. The insertion point is the
     * index of the first element greater than the key, or
     * <code>list.size()</code> if all elements in the list are less than
     * the specified key.
     */
    private <T> int indexedBinarySearch(List<? extends T> searchList,
                                 T key,
                                 Comparator<? super T> cmp) {
        int low = 0;
        int high = searchList.size() - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            T midValue = searchList.get(mid);
            int cmpResult = cmp.compare(midValue, key);

            if (cmpResult < 0) {
                low = mid + 1;
            } else if (cmpResult > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }

        // Returns -low, not -(low + 1), so insertion point 0 and a match at index 0 both give 0.
        return -low;
    }

    public void feedbackPosition(SeekPoint seekPoint) {
        internalSeekmap.add(seekPoint);
        // Re-sorting after each add keeps the list ordered; points with equal times are all kept.
        internalSeekmap.sort(comparator);
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Returns the seek points for a given seek time.
     *
     * @param timeUs A seek time in microseconds.
     * @return The corresponding seek points.
     */
    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        long[] paramsForSeeking = buildParamsForSeeking(timeUs);
        return internalGetSeekPositions(timeUs,
                paramsForSeeking[0], paramsForSeeking[1], paramsForSeeking[2], paramsForSeeking[3]);
    }

    /**
     * Peeks timecode from media source
     * @param input The {@link ExtractorInput} to read data from.
     * @param positionHolder If seeking is required, the position in the input to which the input
     *     should be adjusted before the next read.
     * @return  RESULT_SEEK  the input has to be repositioned (also when no cluster was found)
     *          RESULT_CONTINUE  processing current cluster (found target cluster)
     */
    public int handlePendingSeek(ExtractorInput input,
                                 PositionHolder positionHolder,
                                 Extractor dispatcherReference) throws IOException {

        // Scans forward from the current position for a 4-byte cluster ID, then peeks its size and
        // first child, which must be the timecode with at most 8 payload bytes. setSeekTargetUs
        // must be called first, since every comparison uses seekTargetUs.
        long blockStartPos = input.getPosition();
        final long inputLength = input.getLength();

        final ParsableByteArray scratch = new ParsableByteArray(8);
        final VarintReader varintReader = new VarintReader();

        while (blockStartPos < inputLength) {
            scratch.reset();

            // At end of input, fall back to position 0 and end the seek.
            boolean lengthEnough = inputLength - blockStartPos >= 4
                    && input.peekFully(scratch.getData(), 0, 4, true);
            if (!lengthEnough) {
                VendorC.debugLog("ContentLenSeek: Exit fail input.peekFully");
                positionHolder.position = 0;
                finishSeeking();
                return Extractor.RESULT_SEEK;
            }

            int idLength = VarintReader.parseUnsignedVarintLength(scratch.getData()[0]);

            if (idLength == 4 && (int)scratch.readUnsignedInt() == ID_CLUSTER) {
                long clusterEndPos = varintReader.peekUnsignedVarint(input, false, true, 8);
                if (clusterEndPos < 0 || clusterEndPos > Integer.MAX_VALUE) {
                    // Unknown or oversized cluster size: advance a single byte as for no cluster ID.
                    clusterEndPos = 1;
                }
                long id = varintReader.peekUnsignedVarint(input, true, false, 4);
                long clusterLength = varintReader.peekUnsignedVarint(input, false, true, 8);
                // The timecode payload must fit the 8-byte scratch array.
                if (id == ID_TIME_CODE && clusterLength >= 0 && clusterLength <= scratch.getData().length) {
                    input.peekFully(scratch.getData(), 0, (int)clusterLength);
                    long timecodeMs = 0;
                    for (int i = 0; i < clusterLength; i++) {
                        // Big-endian unsigned value; e.g. bytes 0x01 0x2C give 300 ms, which
                        // msToUs turns into 300000 µs.
                        timecodeMs = (timecodeMs << 8) | (scratch.getData()[i] & 0xff);
                    }

                    long timecodeUs = C.msToUs(timecodeMs);
                    if (timecodeUs >= seekTargetUs) {
                        if (timecodeUs > (seekTargetUs + TOLERANCE_BACKWARD_US)) {
                            feedbackPosition(new SeekPoint(timecodeUs, blockStartPos));
                            long[] paramsForSeeking = buildParamsForSeeking(seekTargetUs);
                            SeekPoints seekPoints = internalGetSeekPositions(seekTargetUs,
                                    paramsForSeeking[0], blockStartPos, paramsForSeeking[2], timecodeUs);
                            positionHolder.position = seekPoints.first.position;
                            // Peeked bytes are discarded before the caller repositions the input.
                            input.resetPeekPosition();
                            return Extractor.RESULT_SEEK; // 1
                        }
                        // within tolerance: target cluster found
                        feedbackPosition(new SeekPoint(timecodeUs, blockStartPos));
                        finishSeeking();
                        return Extractor.RESULT_CONTINUE;
                    } else if (timecodeUs < (seekTargetUs - TOLERANCE_FORWARD_US)) {
                        feedbackPosition(new SeekPoint(timecodeUs, blockStartPos));
                        long[] paramsForSeeking = buildParamsForSeeking(seekTargetUs);
                        SeekPoints seekPoints = internalGetSeekPositions(seekTargetUs,
                                blockStartPos, paramsForSeeking[1], timecodeUs, paramsForSeeking[3]);
                        positionHolder.position = seekPoints.first.position;
                        input.resetPeekPosition();
                        return Extractor.RESULT_SEEK;
                    } else {
                        // skip
                        input.resetPeekPosition();
                        // Within 40 s before the target: step over this cluster and test the next
                        // one instead of re-estimating.
                        input.skipFully((int)clusterEndPos);
                    }
                } else {
                    VendorC.debugLog("ContentLenSeek: Peek Timecode fail");
                    input.resetPeekPosition();
                    input.skipFully((int)clusterEndPos);
                }

                // The peeked cluster size is the distance advanced to the next candidate.
                blockStartPos += clusterEndPos;
            } else {
                // No cluster ID at this byte: advance a single byte and try again.
                blockStartPos ++;
                input.skipFully(1);
            }
        }

        VendorC.debugLog("ContentLenSeek: Can't found cluster to end!");
        // No suitable cluster before end of input: restart from position 0.
        positionHolder.position = 0;
        finishSeeking();
        return Extractor.RESULT_SEEK;
    }

    public SeekPoints internalGetSeekPositions(long timeUs,
                                               long estimateStartPos,
                                               long estimateEndPos,
                                               long estimateStartUs,
                                               long estimateEndUs) {
        // E.g. bytes 0..1,000,000 over 0..100 s with timeUs 25 s give factor 0.25 and position
        // 250,000. Equal start and end times divide by zero in double, giving infinity or NaN.
        double factor = (timeUs - estimateStartUs) / (double)(estimateEndUs - estimateStartUs);
        long length = (long)((estimateEndPos - estimateStartPos) * factor);
        SeekPoint seekPointItem = new SeekPoint(timeUs, estimateStartPos + length);
        // The second point is the upper bound of the interval used.
        SeekPoint seekPoint1 = new SeekPoint(estimateEndUs, estimateEndPos);
        return new SeekPoints(seekPointItem, seekPoint1);
    }

    @Override
    public boolean isSeekable() {
        // Interpolation needs a known, positive duration.
        return durationUs != C.TIME_UNSET && durationUs > 0;
    }

    public boolean isSeeking() {
        // True from setSeekTargetUs until handlePendingSeek returns RESULT_CONTINUE or falls back
        // to position 0.
        return seekTargetUs != C.TIME_UNSET;
    }

    public void setSeekTargetUs(long seekTimeUs) {
        seekTargetUs = seekTimeUs;
    }

}
