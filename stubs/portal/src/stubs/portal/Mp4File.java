// Stand-in for a movie's MP4 file, built from its catalogue entry's "video" ({"width", "height", "frame_rate"}): one H.264 video track (its SPS computed from the size) of 30 seconds of frames at that rate, each frame a small IDR slice with no picture in it, so that a player reads the track's size and frame rate; also as a DASH manifest with a fragmented file.
package stubs.portal;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Mp4File {
    private static final int SECONDS = 30;
    private static final int MOVIE_TIMESCALE = 1000;
    private static final int TRACK_TIMESCALE = 90000;
    private static final byte[] FRAME = {0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xFF};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};

    private Mp4File() {
    }

    /** True when the item describes its video, so its file is built here. */
    static boolean hasVideo(Object item) {
        return item instanceof Map && ((Map<?, ?>) item).get("video") instanceof Map;
    }

    static byte[] of(Object item) {
        return of(item, false);
    }

    /** The file; fragmented, its moov declares movie fragments (mvex), as a DASH representation's file does. */
    static byte[] of(Object item, boolean fragmented) {
        Map<?, ?> video = (Map<?, ?>) ((Map<?, ?>) item).get("video");
        int width = ((Number) video.get("width")).intValue();
        int height = ((Number) video.get("height")).intValue();
        double fps = ((Number) video.get("frame_rate")).doubleValue();
        int frames = (int) Math.round(fps * SECONDS);
        long trackDuration = Math.round(frames * TRACK_TIMESCALE / fps);
        long movieDuration = Math.round(frames * MOVIE_TIMESCALE / fps);
        int sampleSize = 4 + FRAME.length;

        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
        byte[] avcC = box("avcC", bytes(1, 0x42, 0xC0, 0x1E, 0xFF, 0xE1), int16(sps(width, height).length), sps(width, height),
                bytes(1), int16(PPS.length), PPS);
        byte[] avc1 = box("avc1", new byte[6], int16(1), new byte[16], int16(width), int16(height), int32(0x00480000),
                int32(0x00480000), int32(0), int16(1), new byte[32], int16(0x18), int16(-1), avcC);
        byte[] stbl = box("stbl",
                full("stsd", 0, int32(1), avc1),
                full("stts", 0, int32(1), int32(frames), int32((int) Math.round(TRACK_TIMESCALE / fps))),
                full("stsc", 0, int32(1), int32(1), int32(frames), int32(1)),
                full("stsz", 0, int32(sampleSize), int32(frames)),
                full("stco", 0, int32(1), int32(0)));
        byte[] minf = box("minf", full("vmhd", 1, new byte[8]),
                box("dinf", full("dref", 0, int32(1), full("url ", 1))), stbl);
        byte[] mdia = box("mdia",
                full("mdhd", 0, int32(0), int32(0), int32(TRACK_TIMESCALE), int32((int) trackDuration), int16(0x55C4), int16(0)),
                full("hdlr", 0, int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")), minf);
        byte[] trak = box("trak",
                full("tkhd", 3, int32(0), int32(0), int32(1), int32(0), int32((int) movieDuration), new byte[8], int16(0), int16(0),
                        int16(0), int16(0), matrix(), int32(width << 16), int32(height << 16)),
                mdia);
        byte[] moov = box("moov",
                full("mvhd", 0, int32(0), int32(0), int32(MOVIE_TIMESCALE), int32((int) movieDuration), int32(0x00010000),
                        int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)),
                trak, fragmented ? box("mvex", full("trex", 0, int32(1), int32(1), int32(0), int32(0), int32(0))) : new byte[0]);
        // The one chunk starts right after the mdat header: stco's offset field follows its type, flags and count.
        int chunkOffset = ftyp.length + moov.length + 8;
        int stco = indexOf(moov, ascii("stco"));
        writeInt(moov, stco + 4 + 4 + 4, chunkOffset);

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            data.writeBytes(int32(FRAME.length));
            data.writeBytes(FRAME);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        out.writeBytes(box("mdat", data.toByteArray()));
        return out.toByteArray();
    }

    /** A static DASH manifest with the item's video as one representation, the fragmented file at fileUrl. */
    static byte[] mpd(Object item, String fileUrl) {
        Map<?, ?> video = (Map<?, ?>) ((Map<?, ?>) item).get("video");
        String xml = "<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                + " mediaPresentationDuration=\"PT" + SECONDS + "S\" minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">"
                + "<Period><AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42C01E\" frameRate=\"" + video.get("frame_rate") + "\">"
                + "<Representation id=\"video\" bandwidth=\"500000\" width=\"" + video.get("width") + "\" height=\"" + video.get("height") + "\">"
                + "<BaseURL>" + fileUrl + "</BaseURL></Representation></AdaptationSet></Period></MPD>\n";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    /** A baseline-profile SPS for the size (whole macroblocks), with no cropping and no VUI. */
    static byte[] sps(int width, int height) {
        Bits b = new Bits();
        b.u(8, 0x67).u(8, 0x42).u(8, 0xC0).u(8, 0x1E);
        b.ue(0).ue(0).ue(2).ue(1).u(1, 0);
        // A real encoder codes a size that is not a multiple of 16 with frame cropping. Here the
        // size is only rounded up, so 1920x1080 gives 120 by 68 macroblocks and a decoded
        // 1920x1088 picture, while tkhd and avc1 still state 1080.
        b.ue((width + 15) / 16 - 1).ue((height + 15) / 16 - 1);
        b.u(1, 1).u(1, 1).u(1, 0).u(1, 0).u(1, 1);
        return b.bytes();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(v);
            u(length - 1, 0);
            return u(length, v);
        }

        byte[] bytes() {
            if (count > 0) u(8 - count, 0);
            return out.toByteArray();
        }
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.writeBytes(p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(int32(8 + body.size()));
        out.writeBytes(ascii(type));
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static byte[] full(String type, int flags, byte[]... parts) {
        byte[][] all = new byte[parts.length + 1][];
        all[0] = int32(flags);
        System.arraycopy(parts, 0, all, 1, parts.length);
        return box(type, all);
    }

    private static byte[] matrix() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : m) out.writeBytes(int32(v));
        return out.toByteArray();
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int indexOf(byte[] data, byte[] what) {
        outer:
        for (int i = 0; i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void writeInt(byte[] data, int at, int v) {
        System.arraycopy(int32(v), 0, data, at, 4);
    }
}
