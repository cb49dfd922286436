/*
 * Base class for transport-stream duration readers, plus a static chooser that picks one reader
 * per URI and caches it in lastUriReader. obtainInstance keeps the previous reader if it has
 * finished or is already a prefix reader, builds a PrefixTsDurationReader from a duration given in
 * the query or path, or falls back to a DefaultOverflowTsDurationReader. Subclasses supply
 * reading, the duration, overflow detection and time-to-offset mapping, while the shared helpers
 * convert 90 kHz ticks and scan a buffer for the first or last PCR of a PID.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.regex.Matcher;

import tv.solvinia.mytvonline.exolib.util.Logger;

public abstract class OverflowTsDurationReader {

    public final Logger logger = new Logger("SolviniaExo", "Duration");
    /**
     * A single-entry cache shared by all callers; a different URI replaces it.
     */
    public static Pair<Uri, OverflowTsDurationReader> lastUriReader;

    /**
     * timeshift.php needs a duration under 360 (minutes) and get.php over 240 (seconds). Example:
     * timeshift.php with duration=120 returns true, while duration=400 or an unparsable value
     * falls through to the path pattern.
     */
    public static boolean isEnablePrefixDurationReader(Uri myTvUri) {

        String path = myTvUri.getLastPathSegment();
        String duration = myTvUri.getQueryParameter("duration");

        if ("timeshift.php".equals(path) && duration != null) {
            try {
                long l = Long.parseLong(duration);
                if (l < 6 * 60) { // 6 hours in minutes
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // discard this
            }
        } else if ("get.php".equals(path) && duration != null) {
            try {
                long l = Long.parseLong(duration);
                if (l > 240) { // 4 minutes in seconds
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // discard this
            }
        }

        // Otherwise the whole path must match PrefixTsDurationReader.DURATION_PATTERN.
        path = myTvUri.getPath();
        return PrefixTsDurationReader.DURATION_PATTERN.matcher(path).matches();
    }

    public static OverflowTsDurationReader obtainInstance(OverflowTsDurationReader prevDurationReader, Uri uri) {
        // For the cached URI the cached reader is returned and prevDurationReader is not examined.
        if (lastUriReader == null || !uri.equals(lastUriReader.first)) {

            if (prevDurationReader.isDurationReadFinished() || prevDurationReader instanceof PrefixTsDurationReader) {
                lastUriReader = Pair.create(uri, prevDurationReader);
            } else if (isEnablePrefixDurationReader(uri)) {
                // -1 marks "no duration found". Example: timeshift.php duration=90 gives 5,400,000
                // ms, and get.php duration=300 gives 300,000 ms.
                long durationMs = -1;
                String d = uri.getQueryParameter("duration");

                if ("timeshift.php".equals(uri.getLastPathSegment())) {
                    if (d != null) {
                        // minutes to ms
                        try {
                            durationMs = Long.parseLong(d);
                            durationMs *= 60 * 1000;
                        } catch (NumberFormatException ignored) {
                            // discard this
                        }
                    }
                } else if ("get.php".equals(uri.getLastPathSegment()) && d != null) {
                    // seconds to ms
                    try {
                        durationMs = Long.parseLong(d);
                        durationMs *= 1000;
                    } catch (NumberFormatException ignored) {
                        // discard this
                    }
                }

                // Group 1 of the path pattern is read as minutes, but only when the query gave no
                // usable value.
                if (durationMs == -1) {
                    // Fall back to the duration in minutes prefixed in the path.
                    Matcher m = PrefixTsDurationReader.DURATION_PATTERN.matcher(uri.getPath());
                    if (m.matches()) {
                        try {
                            durationMs = Long.parseLong(m.group(1));
                            durationMs *= 60 * 1000;
                        } catch (NumberFormatException ignored) {
                            // nothing to do
                        }
                    }
                }

                // Reached when the URI passed the check only through the query limits or pattern,
                // yet no number could be parsed.
                if (durationMs == -1) {
                    throw new IllegalArgumentException("duration is not prefixed");
                }

                lastUriReader = Pair.create(uri, new PrefixTsDurationReader(durationMs, uri));
            } else {
                lastUriReader = Pair.create(uri, new DefaultOverflowTsDurationReader(true));
            }
        }

        return lastUriReader.second;
    }

    @SuppressWarnings("SameParameterValue")
    public long ticksToMicros(long ticks) {
        // 90,000 ticks give 1,000,000 µs; multiplying before dividing keeps sub-tick precision.
        return ticks * 1000000L / 90000L;
    }

    public long microsToSeconds(long micros) {
        // Zero or negative values give 0, others truncate: 2,999,999 µs gives 2.
        return (micros == 0 || micros < 0) ? 0 : (micros / 1_000_000);
    }

    public abstract boolean isDurationReadFinished();

    public abstract int readDuration(ExtractorInput input, PositionHolder seekPositionHolder, int durationPcrPid) throws IOException;

    public abstract long getDurationUs();

    public abstract boolean isDetectedOverflowPcr();

    /**
     * Default and no-op hooks that subclasses may override.
     */
    public boolean ofUri(Uri uri) {
        return false;
    }

    public void setExpectedDuration(long finiteDuration) {
    }

    public abstract long calcTimeToOffset(long timeMs);

    public abstract TimestampAdjuster getPcrTimestampAdjuster();

    public long readFirstPcr(ParsableByteArray tsBuffer, int pcrPid) {
        // Tests every byte offset for a sync byte, not only packet-aligned ones. On success the
        // position is left on that packet; on failure it moves to limit.
        int searchStartPosition = tsBuffer.getPosition();
        int searchEndPosition = tsBuffer.limit();
        for (int i = searchStartPosition; i < searchEndPosition; i++) {
            if (tsBuffer.getData()[i] == TsExtractor.TS_SYNC_BYTE) {
                long pcrValue = TsUtil.readPcrFromPacket(tsBuffer, i, pcrPid);
                if (pcrValue != C.TIME_UNSET) {
                    if (logger.isEnableI()) {
                        logger.i("PCR Succ FirstPcrValue = %d", pcrValue);
                    }
                    // Success!
                    tsBuffer.setPosition(i);
                    return pcrValue;
                }
            }
        }
        tsBuffer.setPosition(searchEndPosition);
        return C.TIME_UNSET;
    }

    public long readLastPcr(ParsableByteArray tsBuffer, int pcrPid) {
        // Scans backwards from the last byte to the current position and leaves the buffer
        // position unchanged.
        int searchEndIndex = tsBuffer.limit() - 1;
        int searchStartIndex = tsBuffer.getPosition();
        for (int i = searchEndIndex; i >= searchStartIndex; i--) {
            if (tsBuffer.getData()[i] == TsExtractor.TS_SYNC_BYTE) {
                long pcrValue = TsUtil.readPcrFromPacket(tsBuffer, i, pcrPid);
                if (pcrValue != C.TIME_UNSET) {
                    if (logger.isEnableI()) {
                        logger.i("PCR Succ LastPcrValue = %d", pcrValue);
                    }
                    return pcrValue;
                }
            }
        }
        return C.TIME_UNSET;
    }
}
