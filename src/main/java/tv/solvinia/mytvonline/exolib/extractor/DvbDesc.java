/*
 * Splits a DVB descriptor loop into DvbDesc objects and parses the bodies of known tags.
 * parseSequence hands each descriptor to parseBody as a view that ends where the descriptor ends.
 * parseBody picks the nested class by tag. Those classes stop on bytesLeft and read through
 * readBytes and decodeText, so none reads past its descriptor. Callers tell the body type from tag
 * and cast innerDesc to match.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.Pair;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One DVB SI descriptor (ETSI EN 300 468): its tag and, for the kinds the monitors use, the parsed
 * body in innerDesc (null for other tags).
 */
public final class DvbDesc {

    /**
     * These are the tags parseBody turns into a body object; every other tag gets a null
     * innerDesc.
     */
    public static final int TAG_SERVICE_LIST = 0x41;
    public static final int TAG_SERVICE = 0x48;
    public static final int TAG_SHORT_EVENT = 0x4D;
    public static final int TAG_PARENTAL_RATING = 0x55;
    public static final int TAG_LOCAL_TIME_OFFSET = 0x58;
    public static final int TAG_TERRESTRIAL_DELIVERY_SYSTEM = 0x5A;
    public static final int TAG_LOGICAL_CHANNEL = 0x83;
    public static final int TAG_HD_SIMULCAST_LOGICAL_CHANNEL = 0x88;

    public final int tag;
    /**
     * The descriptor_length byte: the body size without the two header bytes, from 0 to 255.
     */
    public final int length;
    public final Object innerDesc;

    public DvbDesc(int tag, int length, Object innerDesc) {
        this.tag = tag;
        this.length = length;
        this.innerDesc = innerDesc;
    }

    /**
     * Reads the descriptor loop of the given length from the data's position. The data is left at
     * the end of the loop, or at its end when the loop is cut short; a descriptor that runs past
     * the loop ends it.
     */
    public static List<DvbDesc> parseSequence(ParsableByteArray data, int length) {
        List<DvbDesc> list = new ArrayList<>();
        // The loop is clamped to the data: at position 10, with length 50 but only 30 bytes left,
        // end is 40.
        int end = data.getPosition() + Math.min(length, data.bytesLeft());
        // Two bytes are needed for tag and length; a single trailing byte is skipped.
        while (data.getPosition() + 2 <= end) {
            int tag = data.readUnsignedByte();
            int descLength = data.readUnsignedByte();
            int next = data.getPosition() + descLength;
            // A descriptor longer than the rest of the loop ends it, and the final setPosition
            // skips what remains.
            if (next > end) {
                break;
            }
            // This is a view on the same array with its limit at this descriptor's end, so a body
            // parser's bytesLeft reaches zero there.
            ParsableByteArray body = new ParsableByteArray(data.getData(), next);
            body.setPosition(data.getPosition());
            list.add(new DvbDesc(tag, descLength, parseBody(tag, body)));
            // Moves on by the declared length, whatever the body parser consumed.
            data.setPosition(next);
        }
        data.setPosition(end);
        return list;
    }

    private static Object parseBody(int tag, ParsableByteArray body) {
        switch (tag) {
            case TAG_SERVICE_LIST:
                return new ServiceList(body);
            case TAG_SERVICE:
                return new Service(body);
            case TAG_SHORT_EVENT:
                return new ShortEvent(body);
            case TAG_PARENTAL_RATING:
                return new ParentalRating(body);
            case TAG_LOCAL_TIME_OFFSET:
                return new LocalTimeOffset(body);
            case TAG_TERRESTRIAL_DELIVERY_SYSTEM:
                return new TerrestrialDeliverySystem(body);
            case TAG_LOGICAL_CHANNEL:
            case TAG_HD_SIMULCAST_LOGICAL_CHANNEL:
                return new DvbLogicalChannel(body);
            default:
                return null;
        }
    }

    private static byte[] readBytes(ParsableByteArray data, int count) {
        // Clamps the count to what is left: asking for 20 bytes with 12 left gives 12, and a
        // negative count gives none.
        byte[] bytes = new byte[Math.max(0, Math.min(count, data.bytesLeft()))];
        data.readBytes(bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Decodes a DVB text field (EN 300 468 annex A): a first byte below 0x20 selects the character
     * table, otherwise the default Latin table applies. Control codes 0x80-0x9F are dropped, and
     * 0x8A (CR/LF) becomes a line break.
     */
    public static String decodeText(byte[] bytes) {
        if (bytes.length == 0) {
            return "";
        }
        int offset = 0;
        String charset = "ISO-8859-1";
        int first = bytes[0] & 0xFF;
        // A first byte below 0x20 is a table selector and is never part of the text.
        if (first < 0x20) {
            offset = 1;
            if (first >= 0x01 && first <= 0x0B) {
                // Selectors 0x01-0x0B map to ISO-8859-5 through ISO-8859-15, e.g. 0x05 gives
                // ISO-8859-9.
                charset = "ISO-8859-" + (first + 4);
            } else if (first == 0x10 && bytes.length >= 3) {
                // 0x10 is followed by a 16-bit part number: 0x10 0x00 0x02 gives ISO-8859-2 and
                // skips three bytes. If fewer than three bytes follow, or the selector is one not
                // listed, one byte is skipped and Latin-1 applies.
                charset = "ISO-8859-" + (((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF));
                offset = 3;
            } else if (first == 0x11 || first == 0x14) {
                charset = "UTF-16BE";
            } else if (first == 0x13) {
                charset = "GB2312";
            } else if (first == 0x12) {
                charset = "EUC-KR";
            } else if (first == 0x15) {
                charset = "UTF-8";
            }
        }
        Charset decoder;
        try {
            decoder = Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            decoder = Charset.forName("ISO-8859-1");
        }
        // This is decided from the chosen name, so an ISO name that failed to load still counts as
        // single-byte.
        boolean singleByte = !charset.startsWith("UTF-16") && !charset.equals("UTF-8")
                && !charset.equals("GB2312") && !charset.equals("EUC-KR");
        // Multi-byte tables are decoded whole, because bytes 0x80-0x9F can be part of a character
        // there.
        if (!singleByte) {
            return new String(bytes, offset, bytes.length - offset, decoder);
        }
        StringBuilder text = new StringBuilder();
        int start = offset;
        // The loop runs one past the end with b = -1 to flush the last run. E.g. A, B, 0x8A, C
        // gives "AB", a line break, then "C". Another control code such as 0x86 only splits the
        // run.
        for (int i = offset; i <= bytes.length; i++) {
            int b = i < bytes.length ? bytes[i] & 0xFF : -1;
            if (b == -1 || (b >= 0x80 && b <= 0x9F)) {
                text.append(new String(bytes, start, i - start, decoder));
                if (b == 0x8A) {
                    text.append('\n');
                }
                start = i + 1;
            }
        }
        return text.toString();
    }

    /** service_list_descriptor: (service_id, service_type) pairs. */
    public static final class ServiceList {
        public final List<Pair<Integer, Integer>> services = new ArrayList<>();

        ServiceList(ParsableByteArray body) {
            // Three bytes per entry; a shorter tail is ignored.
            while (body.bytesLeft() >= 3) {
                int serviceId = body.readUnsignedShort();
                int serviceType = body.readUnsignedByte();
                services.add(Pair.create(serviceId, serviceType));
            }
        }
    }

    /** service_descriptor: type, provider and name of a service. */
    public static final class Service {
        public final int serviceType;
        public final String providerName;
        public final String serviceName;

        Service(ParsableByteArray body) {
            // Each field reads its own length byte only if bytes are left, so a short body gives 0
            // and empty names instead of failing.
            serviceType = body.bytesLeft() > 0 ? body.readUnsignedByte() : 0;
            providerName = body.bytesLeft() > 0 ? decodeText(readBytes(body, body.readUnsignedByte())) : "";
            serviceName = body.bytesLeft() > 0 ? decodeText(readBytes(body, body.readUnsignedByte())) : "";
        }
    }

    /** short_event_descriptor: language, event name and text. */
    public static final class ShortEvent {
        public final byte[] lang;
        public final String eventName;
        public final String text;

        ShortEvent(ParsableByteArray body) {
            // A body with fewer than three bytes gives a shorter code.
            lang = readBytes(body, 3);
            eventName = body.bytesLeft() > 0 ? decodeText(readBytes(body, body.readUnsignedByte())) : "";
            text = body.bytesLeft() > 0 ? decodeText(readBytes(body, body.readUnsignedByte())) : "";
        }
    }

    /** parental_rating_descriptor: (country code, rating) pairs; rating + 3 is the minimum age. */
    public static final class ParentalRating {
        public final List<Pair<byte[], Integer>> list = new ArrayList<>();

        ParentalRating(ParsableByteArray body) {
            // Four bytes per entry: three of country code, one of rating.
            while (body.bytesLeft() >= 4) {
                byte[] country = readBytes(body, 3);
                list.add(Pair.create(country, body.readUnsignedByte()));
            }
        }
    }

    /**
     * local_time_offset_descriptor, first entry: country code and offset from UTC in minutes
     * (negative west of Greenwich).
     */
    public static final class LocalTimeOffset {
        public final byte[] contryCode;
        public final int countryRegionId;
        public final int localTimeOffset;

        LocalTimeOffset(ParsableByteArray body) {
            contryCode = readBytes(body, 3);
            if (body.bytesLeft() >= 3) {
                // The upper six bits hold the region id and bit 0 the polarity; bit 1 is reserved.
                int flags = body.readUnsignedByte();
                countryRegionId = flags >> 2;
                boolean negative = (flags & 0x01) != 0;
                int bcd = body.readUnsignedShort();
                // Hours and minutes come as BCD: 0x0130 gives 1 * 60 + 30 = 90 minutes, or -90
                // with polarity set.
                int minutes = bcdToInt(bcd >> 8) * 60 + bcdToInt(bcd & 0xFF);
                localTimeOffset = negative ? -minutes : minutes;
            } else {
                // Fewer than three bytes after the country code give region 0 and no offset.
                countryRegionId = 0;
                localTimeOffset = 0;
            }
        }

        private static int bcdToInt(int bcd) {
            // E.g. 0x45 gives 4 * 10 + 5 = 45.
            return (bcd >> 4) * 10 + (bcd & 0x0F);
        }
    }

    /** terrestrial_delivery_system_descriptor: centre frequency in Hz and bandwidth in MHz. */
    public static final class TerrestrialDeliverySystem {
        public final long centreFrequency;
        public final float bandwidth;

        TerrestrialDeliverySystem(ParsableByteArray body) {
            // Needs four bytes of frequency plus the bandwidth byte; a raw frequency of 47,400,000
            // becomes 474,000,000 Hz.
            if (body.bytesLeft() >= 5) {
                // In units of 10 Hz.
                centreFrequency = body.readUnsignedInt() * 10L;
                // The top three bits are the bandwidth code: 0x40 gives code 2, so 6 MHz, and
                // codes 4 to 7 give 0.
                int code = body.readUnsignedByte() >> 5;
                switch (code) {
                    case 0:
                        bandwidth = 8f;
                        break;
                    case 1:
                        bandwidth = 7f;
                        break;
                    case 2:
                        bandwidth = 6f;
                        break;
                    case 3:
                        bandwidth = 5f;
                        break;
                    default:
                        bandwidth = 0f;
                        break;
                }
            } else {
                centreFrequency = 0;
                bandwidth = 0f;
            }
        }
    }

    /** logical_channel_descriptor (0x83, and the HD simulcast one, 0x88). */
    public static final class DvbLogicalChannel {
        public final List<LogicalChannel> channels = new ArrayList<>();

        DvbLogicalChannel(ParsableByteArray body) {
            // Four bytes per entry: a 16-bit service id, then the flag and number.
            while (body.bytesLeft() >= 4) {
                LogicalChannel channel = new LogicalChannel();
                channel.serviceId = body.readUnsignedShort();
                int value = body.readUnsignedShort();
                // Bit 15 is the visible flag and the low 10 bits are the channel number, so 0x8123
                // is visible channel 291.
                channel.visibleFlag = (value & 0x8000) != 0;
                channel.channelNumber = value & 0x3FF;
                channels.add(channel);
            }
        }

        public static final class LogicalChannel {
            public int serviceId;
            public int channelNumber;
            public boolean visibleFlag;
            /**
             * Not set by this parser; they stay 0 unless set elsewhere.
             */
            public int onid;
            public int tsid;
        }
    }
}
