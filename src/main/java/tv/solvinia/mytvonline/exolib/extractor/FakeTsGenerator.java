package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

/**
 * Fills the header packet written to the sink before a chunk of a new stream: one TS null packet
 * (PID 0x1FFF, payload only, stuffed with 0xFF), which every TS reader skips.
 */
public final class FakeTsGenerator {
    public static final int TS_PACKET_SIZE = 188;
    public static final int NULL_PID = 0x1FFF;

    private FakeTsGenerator() {
    }

    public static void create(byte[] packet, Format format) {
        Arrays.fill(packet, 0, TS_PACKET_SIZE, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) ((NULL_PID >> 8) & 0x1F);
        packet[2] = (byte) (NULL_PID & 0xFF);
        // Payload only, continuity counter 0.
        packet[3] = 0x10;
    }
}
