/*
 * Works out a TS stream's duration over repeated readDuration calls. Each call does one step and
 * returns RESULT_SEEK or RESULT_CONTINUE to the extractor. isLastPcrValueRead and
 * isFirstPcrValueRead keep the progress between calls: the end window is searched first, then the
 * start window, each after a seek if needed. Both PCRs then pass through pcrTimestampAdjuster,
 * first before last, and finishReadDuration marks the reader done. calcTimeToOffset only answers
 * non-zero once readDuration has stored durationUs and inputLength.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Reads a TS stream's duration from its last and first PCR, searching a window of bytes at the end
 * and at the start of the input. A last PCR below the first means the 33-bit PCR wrapped in
 * between; the timestamp adjuster counts the wrap, and isDetectedOverflowPcr reports it.
 */
public class DefaultOverflowTsDurationReader extends OverflowTsDurationReader {

    /**
     * 600 TS packets of 188 bytes.
     */
    public static final int DEFAULT_SEARCH_BYTES = 112800;

    public final boolean probeEnabled;
    public final TimestampAdjuster pcrTimestampAdjuster = new TimestampAdjuster(0);
    public final ParsableByteArray packetBuffer = new ParsableByteArray();
    public int timestampSearchBytes = DEFAULT_SEARCH_BYTES;

    public boolean isDurationRead;
    public boolean isFirstPcrValueRead;
    public boolean isLastPcrValueRead;
    public long firstPcrValue = C.TIME_UNSET;
    public long lastPcrValue = C.TIME_UNSET;
    public long durationUs = C.TIME_UNSET;
    public long inputLength = C.LENGTH_UNSET;

    /**
     * @param probeEnabled False gives a reader that reads nothing: the duration stays unknown.
     */
    public DefaultOverflowTsDurationReader(boolean probeEnabled) {
        this.probeEnabled = probeEnabled;
        // A disabled reader counts as finished before any call.
        this.isDurationRead = !probeEnabled;
    }

    @Override
    public boolean isDurationReadFinished() {
        return isDurationRead;
    }

    /** Sets how many bytes are searched for a PCR at each end of the input. */
    @Override
    public void setExpectedDuration(long searchBytes) {
        // Zero and negative values keep the current window. Larger values are clamped to the
        // int-sized peek buffer, e.g. 5,000,000,000 becomes 2,147,483,647.
        if (searchBytes > 0) {
            timestampSearchBytes = (int) Math.min(searchBytes, Integer.MAX_VALUE);
        }
    }

    @Override
    public int readDuration(ExtractorInput input, PositionHolder seekPositionHolder, int pcrPid) throws IOException {
        // Without a PCR PID there is nothing to search for, so the reader finishes with durationUs
        // unset.
        if (pcrPid <= 0) {
            return finishReadDuration(input);
        }
        inputLength = input.getLength();
        if (!isLastPcrValueRead) {
            return readLastPcrValue(input, seekPositionHolder, pcrPid);
        }
        // No PCR near the end means no duration, so the start is not searched.
        if (lastPcrValue == C.TIME_UNSET) {
            return finishReadDuration(input);
        }
        if (!isFirstPcrValueRead) {
            return readFirstPcrValue(input, seekPositionHolder, pcrPid);
        }
        if (firstPcrValue == C.TIME_UNSET) {
            return finishReadDuration(input);
        }
        // The first call maps the first PCR to 0. The second call picks the 33-bit wrap nearest to
        // it. With a first PCR of 8,589,000,000 and a last of 900,000 (90 kHz ticks), the last
        // becomes 900,000 + 2^33 = 8,590,834,592. That gives 1,834,592 ticks, about 20.4 s.
        long minPcrPositionUs = pcrTimestampAdjuster.adjustTsTimestamp(firstPcrValue);
        long maxPcrPositionUs = pcrTimestampAdjuster.adjustTsTimestamp(lastPcrValue);
        durationUs = maxPcrPositionUs - minPcrPositionUs;
        if (logger.isEnableI()) {
            logger.i("Duration %d s (first PCR %d, last PCR %d, overflow %b)", microsToSeconds(durationUs),
                    firstPcrValue, lastPcrValue, isDetectedOverflowPcr());
        }
        return finishReadDuration(input);
    }

    private int finishReadDuration(ExtractorInput input) {
        // Drops the search window and rewinds the peek position, so the extractor's next peek
        // starts at the read position, not after the window.
        packetBuffer.reset(Util.EMPTY_BYTE_ARRAY);
        isDurationRead = true;
        input.resetPeekPosition();
        return Extractor.RESULT_CONTINUE;
    }

    private int readFirstPcrValue(ExtractorInput input, PositionHolder seekPositionHolder, int pcrPid)
            throws IOException {
        // A short input is searched whole, e.g. 50,000 bytes instead of 112,800.
        int bytesToSearch = (int) Math.min(timestampSearchBytes, input.getLength());
        int searchStartPosition = 0;
        if (input.getPosition() != searchStartPosition) {
            // After the seek the extractor calls readDuration again, which returns here because
            // isFirstPcrValueRead is still false.
            seekPositionHolder.position = searchStartPosition;
            return Extractor.RESULT_SEEK;
        }
        packetBuffer.reset(bytesToSearch);
        input.resetPeekPosition();
        input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
        firstPcrValue = readFirstPcr(packetBuffer, pcrPid);
        isFirstPcrValueRead = true;
        return Extractor.RESULT_CONTINUE;
    }

    private int readLastPcrValue(ExtractorInput input, PositionHolder seekPositionHolder, int pcrPid)
            throws IOException {
        long length = input.getLength();
        int bytesToSearch = (int) Math.min(timestampSearchBytes, length);
        // E.g. a length of 10,000,000 and a 112,800-byte window start the search at 9,887,200.
        long searchStartPosition = length - bytesToSearch;
        if (input.getPosition() != searchStartPosition) {
            seekPositionHolder.position = searchStartPosition;
            return Extractor.RESULT_SEEK;
        }
        packetBuffer.reset(bytesToSearch);
        input.resetPeekPosition();
        input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
        lastPcrValue = readLastPcr(packetBuffer, pcrPid);
        isLastPcrValueRead = true;
        return Extractor.RESULT_CONTINUE;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public boolean isDetectedOverflowPcr() {
        return firstPcrValue != C.TIME_UNSET && lastPcrValue != C.TIME_UNSET
                && lastPcrValue < firstPcrValue;
    }

    /**
     * Bytes of input that a span of time (in microseconds) takes at the stream's average rate, or
     * 0 while the duration or length is unknown.
     */
    @Override
    public long calcTimeToOffset(long timeUs) {
        // E.g. 100,000,000 bytes over 200 s (200,000,000 us) puts 10 s at byte 5,000,000.
        if (durationUs == C.TIME_UNSET || durationUs <= 0 || inputLength == C.LENGTH_UNSET) {
            return 0;
        }
        return Util.scaleLargeTimestamp(timeUs, inputLength, durationUs);
    }

    @Override
    public TimestampAdjuster getPcrTimestampAdjuster() {
        // After a full read its offset is fixed by the first PCR, so timestamps fed to it later
        // come out relative to the stream's start.
        return pcrTimestampAdjuster;
    }
}
