/*
 * Parses a program map table section into a Pmt and classifies its elementary streams. parsePmt
 * reads the header fields and hands each stream's descriptors to readEsInfo. readEsInfo may
 * replace the stream type from those descriptors the way TsExtractor does. Pmt.getEsInfo later
 * tallies the streams into a Service, sorting them with isVideo and isAudio. So a private-type
 * stream with an AC-3 or DTS descriptor counts as audio only because readEsInfo remapped its type.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Program specific information tables (ISO/IEC 13818-1) as read by the PsiMonitor.
 */
public final class Psi {

    private Psi() {
    }

    /** One program map table. */
    public static final class Pmt {
        public final int progNumber;
        public final int version;
        public final int pcrPid;
        public final List<EsInfo> esList;

        public Pmt(int progNumber, int version, int pcrPid, List<EsInfo> esList) {
            this.progNumber = progNumber;
            this.version = version;
            this.pcrPid = pcrPid;
            // A read-only view; parsePmt passes a fresh list and keeps no reference to it.
            this.esList = Collections.unmodifiableList(esList);
        }

        /**
         * Fills in the stream fields of a scanned service from this PMT: counts of video, audio,
         * subtitle and teletext streams, PID and type of the first video and first audio stream,
         * and whether any audio is Dolby (AC-3, E-AC-3, AC-4).
         */
        public void getEsInfo(int progNumber, Service service) {
            // Fields are reset first, so a PMT for another program leaves the service with no
            // streams. 8192 is one past the largest 13-bit PID, 0x1FFF, so it matches no real
            // stream.
            service.videoPid = 8192;
            service.audioPid = 8192;
            service.videoType = -1;
            service.audioType = -1;
            service.nvideo = 0;
            service.naudio = 0;
            service.nsubtitle = 0;
            service.nttx = 0;
            service.hasDolby = false;
            if (progNumber != this.progNumber) {
                return;
            }
            for (EsInfo es : esList) {
                if (isVideo(es.streamType)) {
                    // The post-increment counts every video stream but records only the first
                    // one's PID and type.
                    if (service.nvideo++ == 0) {
                        service.videoPid = es.esPid;
                        service.videoType = es.streamType;
                    }
                } else if (isAudio(es.streamType)) {
                    if (service.naudio++ == 0) {
                        service.audioPid = es.esPid;
                        service.audioType = es.streamType;
                    }
                    // This check runs for every audio stream, not only the first.
                    if (es.streamType == TsExtractor.TS_STREAM_TYPE_AC3
                            || es.streamType == TsExtractor.TS_STREAM_TYPE_E_AC3
                            || es.streamType == TsExtractor.TS_STREAM_TYPE_AC4) {
                        service.hasDolby = true;
                    }
                } else if (es.streamType == TsExtractor.TS_STREAM_TYPE_DVBSUBS) {
                    service.nsubtitle++;
                } else if (es.teletext) {
                    service.nttx++;
                }
            }
        }
    }

    public static boolean isVideo(int streamType) {
        switch (streamType) {
            case TsExtractor.TS_STREAM_TYPE_H262:
            case 0x01: // MPEG-1 video
            case TsExtractor.TS_STREAM_TYPE_H263:
            case TsExtractor.TS_STREAM_TYPE_H264:
            case TsExtractor.TS_STREAM_TYPE_H265:
                return true;
            default:
                return false;
        }
    }

    public static boolean isAudio(int streamType) {
        switch (streamType) {
            case TsExtractor.TS_STREAM_TYPE_MPA:
            case TsExtractor.TS_STREAM_TYPE_MPA_LSF:
            case TsExtractor.TS_STREAM_TYPE_AAC_ADTS:
            case TsExtractor.TS_STREAM_TYPE_AAC_LATM:
            case TsExtractor.TS_STREAM_TYPE_AC3:
            case TsExtractor.TS_STREAM_TYPE_E_AC3:
            case TsExtractor.TS_STREAM_TYPE_AC4:
            case TsExtractor.TS_STREAM_TYPE_DTS:
            case TsExtractor.TS_STREAM_TYPE_HDMV_DTS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads a PMT section from its table_id on. Returns null for another table.
     */
    public static Pmt parsePmt(ParsableByteArray sectionData) {
        // A five-byte scratch array is reused for the PCR PID, the program info length and each
        // stream header. readBytes refills it from the start and rewinds its bit position.
        ParsableBitArray bits = new ParsableBitArray(new byte[5]);
        int tableId = sectionData.readUnsignedByte();
        if (tableId != 0x02) {
            return null;
        }
        // section_syntax_indicator, '0', reserved, section_length
        sectionData.skipBytes(2);
        int programNumber = sectionData.readUnsignedShort();
        // Version is bits 1-5: 0xC5 gives (0xC5 & 0x3E) >> 1 = 2.
        int version = (sectionData.readUnsignedByte() & 0x3e) >> 1;
        // section_number, last_section_number
        sectionData.skipBytes(2);
        sectionData.readBytes(bits, 2);
        bits.skipBits(3);
        // Three reserved bits come first, then the PID: bytes 0xE1 0x00 give 0x100.
        int pcrPid = bits.readBits(13);
        sectionData.readBytes(bits, 2);
        bits.skipBits(4);
        int programInfoLength = bits.readBits(12);
        // Program descriptors are skipped, clamped so a bad length cannot move past the data.
        sectionData.skipBytes(Math.min(programInfoLength, sectionData.bytesLeft()));

        List<EsInfo> esList = new ArrayList<>();
        // The loop is bounded by the data, not by section_length. If the data ends with the
        // section's 4-byte CRC, those four bytes are too few for a header and stop the loop.
        while (sectionData.bytesLeft() >= 5) {
            sectionData.readBytes(bits, 5);
            int streamType = bits.readBits(8);
            bits.skipBits(3);
            int esPid = bits.readBits(13);
            bits.skipBits(4);
            int esInfoLength = bits.readBits(12);
            // A descriptor list running past the data ends the table, dropping this stream and any
            // after it.
            if (esInfoLength > sectionData.bytesLeft()) {
                break;
            }
            esList.add(readEsInfo(sectionData, streamType, esPid, esInfoLength));
        }
        return new Pmt(programNumber, version, pcrPid, esList);
    }

    /**
     * Reads the descriptors of one elementary stream, as TsExtractor does: registration and
     * AC-3/E-AC-3/AC-4/DTS descriptors set the stream type, the ISO 639 descriptor the language,
     * and DVB subtitling descriptors the subtitle list.
     */
    private static EsInfo readEsInfo(ParsableByteArray data, int streamType, int esPid, int length) {
        int descriptorsStart = data.getPosition();
        int descriptorsEnd = descriptorsStart + length;
        String language = null;
        List<TsPayloadReader.DvbSubtitleInfo> dvbSubtitleInfos = null;
        boolean teletext = false;
        // Two bytes are needed for tag and length; a descriptor running past the list ends the
        // walk.
        while (data.getPosition() + 2 <= descriptorsEnd) {
            int tag = data.readUnsignedByte();
            int tagLength = data.readUnsignedByte();
            int positionOfNext = data.getPosition() + tagLength;
            if (positionOfNext > descriptorsEnd) {
                break;
            }
            // The format identifier is four ASCII letters; other identifiers leave the type
            // unchanged.
            if (tag == 0x05 && tagLength >= 4) { // registration_descriptor
                long formatIdentifier = data.readUnsignedInt();
                if (formatIdentifier == 0x41432d33L) { // "AC-3"
                    streamType = TsExtractor.TS_STREAM_TYPE_AC3;
                } else if (formatIdentifier == 0x45414333L) { // "EAC3"
                    streamType = TsExtractor.TS_STREAM_TYPE_E_AC3;
                } else if (formatIdentifier == 0x41432d34L) { // "AC-4"
                    streamType = TsExtractor.TS_STREAM_TYPE_AC4;
                } else if (formatIdentifier == 0x48455643L) { // "HEVC"
                    streamType = TsExtractor.TS_STREAM_TYPE_H265;
                }
            } else if (tag == 0x6a) { // AC-3_descriptor
                streamType = TsExtractor.TS_STREAM_TYPE_AC3;
            } else if (tag == 0x7a) { // enhanced_AC-3_descriptor
                streamType = TsExtractor.TS_STREAM_TYPE_E_AC3;
            } else if (tag == 0x7f && tagLength >= 1) { // extension_descriptor
                // Extension tag 0x15 marks AC-4.
                if (data.readUnsignedByte() == 0x15) { // AC-4_descriptor
                    streamType = TsExtractor.TS_STREAM_TYPE_AC4;
                }
            } else if (tag == 0x7b) { // DTS_descriptor
                streamType = TsExtractor.TS_STREAM_TYPE_DTS;
            } else if (tag == 0x0a && tagLength >= 3) { // ISO_639_language_descriptor
                language = data.readString(3).trim();
            } else if (tag == 0x59) { // subtitling_descriptor
                streamType = TsExtractor.TS_STREAM_TYPE_DVBSUBS;
                dvbSubtitleInfos = new ArrayList<>();
                // Eight bytes per entry: three of language, one of subtitling type, and four kept
                // as initialization data.
                while (data.getPosition() + 8 <= positionOfNext) {
                    String dvbLanguage = data.readString(3).trim();
                    int dvbSubtitlingType = data.readUnsignedByte();
                    byte[] initializationData = new byte[4];
                    data.readBytes(initializationData, 0, 4);
                    dvbSubtitleInfos.add(new TsPayloadReader.DvbSubtitleInfo(
                            dvbLanguage, dvbSubtitlingType, initializationData));
                }
            } else if (tag == 0x56) { // teletext_descriptor
                teletext = true;
                // Teletext supplies the language only if no ISO 639 descriptor came before it. An
                // ISO 639 descriptor coming after it still overwrites the language.
                if (tagLength >= 3 && language == null) {
                    language = data.readString(3).trim();
                }
            }
            // Jumps to the next descriptor, whatever the branch read.
            data.setPosition(positionOfNext);
        }
        // The position ends at the list end even after a break, so the next stream header is read
        // from the right place.
        data.setPosition(descriptorsEnd);
        // The raw descriptor bytes go into TsPayloadReader.EsInfo together with the possibly
        // remapped type.
        byte[] descriptorBytes = Arrays.copyOfRange(data.getData(), descriptorsStart, descriptorsEnd);
        return new EsInfo(streamType, esPid,
                new TsPayloadReader.EsInfo(streamType, language, dvbSubtitleInfos, descriptorBytes),
                teletext);
    }
}
