package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Duration reader for streams whose URL gives the duration (catch-up: timeshift.php or get.php
 * with a duration parameter, or a /timeshift/user/password/MINUTES/start/stream path). Only the
 * first PCR is read, for the timestamp base; the duration is the given one.
 */
public class PrefixTsDurationReader extends OverflowTsDurationReader {

    /** A timeshift path whose fourth segment is the duration in minutes (group 1). */
    public static final Pattern DURATION_PATTERN =
            Pattern.compile("^/timeshift/[^/]+/[^/]+/(\\d+)/[^/]+/[^/]+$");

    public static final int SEARCH_BYTES = 112800;

    public final long durationMs;
    @Nullable
    public final Uri uri;
    public final TimestampAdjuster pcrTimestampAdjuster = new TimestampAdjuster(0);
    public final ParsableByteArray packetBuffer = new ParsableByteArray();
    public boolean isDurationRead;
    public long firstPcrValue = C.TIME_UNSET;
    public long inputLength = C.LENGTH_UNSET;

    public PrefixTsDurationReader(long durationMs, @Nullable Uri uri) {
        this.durationMs = durationMs;
        this.uri = uri;
    }

    @Override
    public boolean ofUri(Uri uri) {
        return uri != null && uri.equals(this.uri);
    }

    @Override
    public boolean isDurationReadFinished() {
        return isDurationRead;
    }

    @Override
    public int readDuration(ExtractorInput input, PositionHolder seekPositionHolder, int pcrPid) throws IOException {
        inputLength = input.getLength();
        if (pcrPid > 0) {
            if (input.getPosition() != 0) {
                seekPositionHolder.position = 0;
                return Extractor.RESULT_SEEK;
            }
            int bytesToSearch = inputLength == C.LENGTH_UNSET
                    ? SEARCH_BYTES : (int) Math.min(SEARCH_BYTES, inputLength);
            packetBuffer.reset(bytesToSearch);
            input.resetPeekPosition();
            input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
            firstPcrValue = readFirstPcr(packetBuffer, pcrPid);
            if (firstPcrValue != C.TIME_UNSET) {
                pcrTimestampAdjuster.adjustTsTimestamp(firstPcrValue);
            }
        }
        packetBuffer.reset(Util.EMPTY_BYTE_ARRAY);
        isDurationRead = true;
        input.resetPeekPosition();
        return Extractor.RESULT_CONTINUE;
    }

    @Override
    public long getDurationUs() {
        return durationMs == C.TIME_UNSET || durationMs < 0 ? C.TIME_UNSET : durationMs * 1000;
    }

    @Override
    public boolean isDetectedOverflowPcr() {
        return false;
    }

    /**
     * Bytes of input that a span of time (in microseconds) takes at the stream's average rate, or
     * 0 while the length is unknown.
     */
    @Override
    public long calcTimeToOffset(long timeUs) {
        long durationUs = getDurationUs();
        if (durationUs == C.TIME_UNSET || durationUs <= 0 || inputLength == C.LENGTH_UNSET) {
            return 0;
        }
        return Util.scaleLargeTimestamp(timeUs, inputLength, durationUs);
    }

    @Override
    public TimestampAdjuster getPcrTimestampAdjuster() {
        return pcrTimestampAdjuster;
    }
}
