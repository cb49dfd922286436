package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * MPEG-TS helpers: packet search and PCR reading as in ExoPlayer's TsUtil, plus the conversion of
 * 90 kHz PTS/PCR ticks to milliseconds.
 */
public final class TsUtil {

    private TsUtil() {
    }

    /** 90 kHz ticks to milliseconds, e.g. 90000 gives 1000. */
    public static long ptsToMs(long pts) {
        return pts / 90;
    }

    public static int findSyncBytePosition(byte[] data, int startPosition, int limitPosition) {
        return com.google.android.exoplayer2.extractor.ts.TsUtil.findSyncBytePosition(data, startPosition, limitPosition);
    }

    public static long readPcrFromPacket(ParsableByteArray packetBuffer, int startOfPacket, int pcrPid) {
        return com.google.android.exoplayer2.extractor.ts.TsUtil.readPcrFromPacket(packetBuffer, startOfPacket, pcrPid);
    }
}
