// Stand-in for a channel's or movie's MPEG transport stream, built from its catalogue entry ("audio" and "subtitles" language lists; "audio_codec" "ac3", else MPEG audio): PAT, PMT, one audio elementary stream per audio language, one DVB subtitle stream per subtitle language, a teletext stream when the entry has "teletext" (its "language", and its "text" as one subtitle row of page 888, sent again with each stretch of audio) and a timed-metadata (ID3) stream, so that a player finds the item's tracks; an entry that names none gets one audio stream ("und"); the audio frames are silent and no picture is sent. A movie gets a short finite stream; a live channel (and its timeshift) is served from a loopback streaming host the portal redirects to, which keeps sending as a live stream does until the player disconnects.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

final class TsStream {
    private static final int PMT_PID = 0x100;
    private static final int FIRST_ES_PID = 0x101;
    private static final int STREAM_TYPE_MPEG_AUDIO = 0x03;
    private static final int STREAM_TYPE_PRIVATE_PES = 0x06;
    private static final int STREAM_TYPE_ID3 = 0x15;
    private static final int STREAM_TYPE_AC3 = 0x81;
    /** How often the live host sends more of a stream, in ms; each send carries this much audio. */
    private static final int LIVE_TICK_MS = 96;

    private static HttpServer liveHost;
    private static final Map<String, Object> liveItems = new ConcurrentHashMap<>();

    private final List<String> audio;
    private final List<String> subtitles;
    private final boolean ac3;
    private final Map<?, ?> teletext;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final int[] continuity = new int[0x2000];
    /** The PTS of the next audio frame, 90 kHz; the first is at 1 s. */
    private long pts = 90_000L;

    private TsStream(Object item) {
        audio = languages(item, "audio");
        subtitles = languages(item, "subtitles");
        ac3 = "ac3".equals(((Map<?, ?>) item).get("audio_codec"));
        teletext = (Map<?, ?>) ((Map<?, ?>) item).get("teletext");
        if (audio.isEmpty() && subtitles.isEmpty() && teletext == null) audio.add("und");
    }

    /** A finite stream: PAT, PMT, one audio frame per audio stream, then null packets. */
    static byte[] of(Object item) {
        TsStream ts = new TsStream(item);
        ts.tables();
        ts.audioFrames(1);
        for (int i = 0; i < 16; i++) {
            ts.packet(0x1FFF, false, new byte[0]);
        }
        return ts.out.toByteArray();
    }

    /**
     * The URL on the live streaming host (started on first use) that plays [item] live; [key]
     * names it there.
     */
    static synchronized String liveUrl(String key, Object item) throws IOException {
        if (liveHost == null) {
            HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            host.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "TsStream-live");
                t.setDaemon(true);
                return t;
            }));
            host.createContext("/", TsStream::serveLive);
            host.start();
            liveHost = host;
        }
        liveItems.put(key, item);
        return "http://127.0.0.1:" + liveHost.getAddress().getPort() + "/stream/" + key + ".ts";
    }

    /**
     * Sends the stream of /stream/KEY.ts: PAT, PMT and a first audio frame, then every LIVE_TICK_MS
     * PAT and PMT again with the next frames of audio, until the player closes the connection.
     */
    private static void serveLive(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.startsWith("/stream/") && path.endsWith(".ts")
                ? path.substring("/stream/".length(), path.length() - 3) : "";
        Object item = liveItems.get(key);
        try {
            if (item == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "video/mp2t");
            ex.sendResponseHeaders(200, 0);
            TsStream ts = new TsStream(item);
            OutputStream body = ex.getResponseBody();
            ts.tables();
            ts.audioFrames(1);
            while (true) {
                body.write(ts.out.toByteArray());
                body.flush();
                ts.out.reset();
                Thread.sleep(LIVE_TICK_MS);
                ts.tables();
                ts.audioFrames(LIVE_TICK_MS / ts.frameMs());
            }
        } catch (IOException | InterruptedException e) {
            // The player has gone.
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> languages(Object item, String key) {
        Object value = ((Map<String, Object>) item).get(key);
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<Object>) value) result.add(String.valueOf(o));
        }
        return result;
    }

    private void tables() {
        section(0, pat());
        section(PMT_PID, pmt());
    }

    /** [count] frames per audio stream, in one PES each, at the running PTS, and the teletext page. */
    private void audioFrames(int count) {
        if (teletext != null) {
            pes(FIRST_ES_PID + audio.size() + subtitles.size(), 0xBD, pts, teletextPage(), true);
        }
        for (int i = 0; i < audio.size(); i++) {
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            for (int f = 0; f < count; f++) {
                byte[] frame = ac3 ? ac3Frame() : mp2Frame();
                frames.write(frame, 0, frame.length);
            }
            pes(FIRST_ES_PID + i, ac3 ? 0xBD : 0xC0 + i, pts, frames.toByteArray(), false);
        }
        pts += count * frameMs() * 90L;
    }

    /** One frame's duration at 48 kHz: 1536 samples for AC-3 (32 ms), 1152 for Layer II (24 ms). */
    private int frameMs() {
        return ac3 ? 32 : 24;
    }

    private static byte[] pat() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0x00); s.write(0x01);                               // program 1
        s.write(0xE0 | (PMT_PID >> 8)); s.write(PMT_PID & 0xFF);
        return psi(0x00, 1, s.toByteArray());
    }

    /** Audio PIDs first, then subtitles, in list order, then teletext, then the metadata PID. */
    private byte[] pmt() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0xFF); s.write(0xFF);                               // no PCR PID (0x1FFF)
        s.write(0xF0); s.write(0x00);                               // no program descriptors
        int pid = FIRST_ES_PID;
        for (String language : audio) {
            byte[] lang = language3(language);
            // ISO 639 language descriptor: language and audio type 0.
            byte[] desc = {0x0A, 4, lang[0], lang[1], lang[2], 0};
            es(s, ac3 ? STREAM_TYPE_AC3 : STREAM_TYPE_MPEG_AUDIO, pid++, desc);
        }
        for (String language : subtitles) {
            byte[] lang = language3(language);
            // DVB subtitling descriptor: language, type 0x10 (normal), composition page 1, ancillary page 1.
            byte[] desc = {0x59, 8, lang[0], lang[1], lang[2], 0x10, 0, 1, 0, 1};
            es(s, STREAM_TYPE_PRIVATE_PES, pid++, desc);
        }
        if (teletext != null) {
            byte[] lang = language3(String.valueOf(teletext.get("language")));
            // Teletext descriptor (EN 300 468): language, type 2 (subtitle page) in magazine 8 (sent as 0), page 88.
            byte[] desc = {0x56, 5, lang[0], lang[1], lang[2], 2 << 3, (byte) 0x88};
            es(s, STREAM_TYPE_PRIVATE_PES, pid++, desc);
        }
        es(s, STREAM_TYPE_ID3, pid, new byte[0]);
        return psi(0x02, 1, s.toByteArray());
    }

    private static void es(ByteArrayOutputStream s, int streamType, int pid, byte[] descriptors) {
        s.write(streamType);
        s.write(0xE0 | (pid >> 8)); s.write(pid & 0xFF);
        s.write(0xF0 | (descriptors.length >> 8)); s.write(descriptors.length & 0xFF);
        s.write(descriptors, 0, descriptors.length);
    }

    private static byte[] language3(String language) {
        return (language + "   ").substring(0, 3).getBytes(StandardCharsets.US_ASCII);
    }

    /** A long-form PSI section (version 0, current) with its CRC-32. */
    private static byte[] psi(int tableId, int idExtension, byte[] body) {
        int sectionLength = 5 + body.length + 4;
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(tableId);
        s.write(0xB0 | (sectionLength >> 8)); s.write(sectionLength & 0xFF);
        s.write(idExtension >> 8); s.write(idExtension & 0xFF);
        s.write(0xC1);                                              // version 0, current
        s.write(0); s.write(0);                                     // section 0 of 0
        s.write(body, 0, body.length);
        int crc = crc32(s.toByteArray());
        s.write(crc >>> 24); s.write((crc >>> 16) & 0xFF); s.write((crc >>> 8) & 0xFF); s.write(crc & 0xFF);
        return s.toByteArray();
    }

    /** MPEG-2 CRC-32 (polynomial 0x04C11DB7, initial value all ones, not reflected). */
    private static int crc32(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 24;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** One MPEG-1 Layer II frame: header FF FD A4 00 (48 kHz, 192 kbit/s, stereo), 576 bytes, silent. */
    private static byte[] mp2Frame() {
        byte[] frame = new byte[576];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFD;
        frame[2] = (byte) 0xA4;
        frame[3] = 0x00;
        return frame;
    }

    /**
     * One AC-3 sync frame: sync word, 48 kHz with frame size code 20 (192 kbit/s, 768 bytes),
     * bsid 8, stereo; silent.
     */
    private static byte[] ac3Frame() {
        byte[] frame = new byte[768];
        frame[0] = 0x0B;
        frame[1] = 0x77;
        frame[4] = 0x14;
        frame[5] = 0x40;
        frame[6] = 0x40;
        return frame;
    }

    /**
     * The PES data of page 888 (EN 300 472): data identifier 0x10, then three EBU teletext subtitle
     * data units, each a teletext packet (EN 300 706) of magazine 8: the page header (erase page,
     * subtitle, header suppressed), row 22 holding the entry's text boxed, and a header of page FF
     * that ends the page.
     */
    private byte[] teletextPage() {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        d.write(0x10);
        teletextPacket(d, 0, header(8, 8, 0x8, 0x8, 0x1));
        String text = String.valueOf(teletext.get("text"));
        byte[] row = new byte[40];
        java.util.Arrays.fill(row, (byte) ' ');
        row[0] = row[1] = 0x0B;                                    // start box, sent twice
        int n = Math.min(text.length(), 36);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            row[2 + i] = (byte) (c >= 0x20 && c < 0x7F ? c : ' ');
        }
        row[2 + n] = row[3 + n] = 0x0A;                            // end box, sent twice
        for (int i = 0; i < 40; i++) row[i] = (byte) oddParity(row[i]);
        teletextPacket(d, 22, row);
        teletextPacket(d, 0, header(0xF, 0xF, 0, 0, 0));
        return d.toByteArray();
    }

    /** A page header's 8 Hamming 8/4 bytes (page units, tens, subcode with C4, C5 and C6, C7-C10, C11-C14) and 32 spaces. */
    private static byte[] header(int units, int tens, int c4, int c6, int c7) {
        byte[] b = new byte[40];
        int[] nibbles = {units, tens, 0, c4, 0, c6, c7, 0};
        for (int i = 0; i < 8; i++) b[i] = (byte) hamming84(nibbles[i]);
        for (int i = 8; i < 40; i++) b[i] = (byte) oddParity(' ');
        return b;
    }

    /**
     * One data unit (EBU teletext subtitle data, 44 bytes): field parity 1 and line offset 21, the
     * framing code, the magazine and packet address, and the packet's 40 bytes.
     */
    private static void teletextPacket(ByteArrayOutputStream d, int packet, byte[] bytes) {
        d.write(0x03); d.write(0x2C);
        d.write(0xF5); d.write(0xE4);
        d.write(hamming84((packet & 1) << 3));                     // magazine 8 (sent as 0), packet bit 1
        d.write(hamming84(packet >> 1));                           // packet bits 2-5
        d.write(bytes, 0, 40);
    }

    /**
     * A nibble D1-D4 as a Hamming 8/4 byte P1 D1 P2 D2 P3 D3 P4 D4 (odd parity checks), in the bit
     * order of EN 300 472: the bit sent first is the byte's most significant.
     */
    private static int hamming84(int d) {
        int d1 = d & 1, d2 = (d >> 1) & 1, d3 = (d >> 2) & 1, d4 = (d >> 3) & 1;
        int b = (1 ^ d1 ^ d3 ^ d4) | d1 << 1 | (1 ^ d1 ^ d2 ^ d4) << 2 | d2 << 3
                | (1 ^ d1 ^ d2 ^ d3) << 4 | d3 << 5 | d4 << 7;
        if (Integer.bitCount(b) % 2 == 0) b |= 1 << 6;
        return Integer.reverse(b) >>> 24;
    }

    /** A 7-bit character with odd parity in bit 8, in the bit order of EN 300 472. */
    private static int oddParity(int c) {
        c &= 0x7F;
        return Integer.reverse(Integer.bitCount(c) % 2 == 0 ? c | 0x80 : c) >>> 24;
    }

    private void section(int pid, byte[] section) {
        byte[] payload = new byte[section.length + 1];              // pointer field 0
        System.arraycopy(section, 0, payload, 1, section.length);
        packet(pid, true, payload);
    }

    /** A teletext PES is data-aligned and its header 45 bytes long, as EN 300 472 has it. */
    private void pes(int pid, int streamId, long pts, byte[] data, boolean teletext) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0); p.write(0); p.write(1); p.write(streamId);
        int headerLength = teletext ? 0x24 : 5;
        int length = 3 + headerLength + data.length;
        p.write(length >> 8); p.write(length & 0xFF);
        p.write(teletext ? 0x84 : 0x80); p.write(0x80); p.write(headerLength);   // PTS only
        p.write(0x21 | (int) ((pts >> 29) & 0x0E));
        p.write((int) (pts >> 22) & 0xFF);
        p.write((int) ((pts >> 14) & 0xFE) | 1);
        p.write((int) (pts >> 7) & 0xFF);
        p.write((int) ((pts << 1) & 0xFE) | 1);
        for (int i = 5; i < headerLength; i++) p.write(0xFF);      // stuffing
        p.write(data, 0, data.length);
        byte[] bytes = p.toByteArray();
        for (int offset = 0; offset < bytes.length; offset += 184) {
            int n = Math.min(184, bytes.length - offset);
            byte[] chunk = new byte[n];
            System.arraycopy(bytes, offset, chunk, 0, n);
            packet(pid, offset == 0, chunk);
        }
    }

    /**
     * One 188-byte packet. A payload shorter than 184 bytes is padded: PSI and null packets with
     * 0xFF after it, PES with an adaptation field of stuffing before it.
     */
    private void packet(int pid, boolean unitStart, byte[] payload) {
        byte[] b = new byte[188];
        b[0] = 0x47;
        b[1] = (byte) ((unitStart ? 0x40 : 0) | (pid >> 8));
        b[2] = (byte) (pid & 0xFF);
        int cc = continuity[pid];
        continuity[pid] = (cc + 1) & 0x0F;
        boolean psi = pid == 0 || pid == PMT_PID;
        if (payload.length == 184 || psi || pid == 0x1FFF) {
            b[3] = (byte) (0x10 | cc);
            java.util.Arrays.fill(b, 4, 188, (byte) 0xFF);
            System.arraycopy(payload, 0, b, 4, payload.length);
        } else {
            b[3] = (byte) (0x30 | cc);
            int adaptationLength = 183 - payload.length;            // bytes after the length byte
            b[4] = (byte) adaptationLength;
            if (adaptationLength > 0) {
                b[5] = 0x00;                                        // no flags
                java.util.Arrays.fill(b, 6, 5 + adaptationLength, (byte) 0xFF);
            }
            System.arraycopy(payload, 0, b, 5 + adaptationLength, payload.length);
        }
        out.write(b, 0, 188);
    }
}
