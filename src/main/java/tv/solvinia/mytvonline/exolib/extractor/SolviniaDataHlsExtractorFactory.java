/*
 * Supplies HLS media-chunk extractors that accept MPEG-TS segments, and segments whose type cannot
 * be inferred, and reject other recognised containers. Each extractor parses the transport stream
 * into ExoPlayer tracks and copies its raw 188-byte packets to an optional RecordSink while a
 * chunk is being recorded. The factory owns state shared by every extractor it creates: a
 * ChunkTracker of recently finished chunks, one SingelPcrLogger and one Utils.LongCapacitor. In
 * each HlsSubTsCheckMedia the PAT reader on PID 0 installs a PmtReader, which installs
 * elementary-stream readers and sets the PCR PID; PCR values then feed the PCR logger and jump
 * detection. updateInput decides per chunk whether packets are recorded, and a chunk read to end
 * of input is remembered so it is not recorded twice.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.VendorExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.PesReaderAdditions;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;
import com.google.android.exoplayer2.source.UnsupportedHlsSubMediaChunkException;
import com.google.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.FileTypes;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import tv.solvinia.mytvonline.exolib.source.RecordSink;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.TsUtil;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * createExtractor builds one HlsSubTsCheckMedia per segment; each receives the sink current at
 * that moment plus the factory's shared tracker, PCR logger and capacitor.
 */
public class SolviniaDataHlsExtractorFactory implements HlsExtractorFactory {

    /**
     * Remembers the ids of recently completed chunks in arrival order; HlsSubTsCheckMedia adds a
     * chunk's id when its input ends and queries it in updateInput to decide whether to record
     * that chunk.
     */
    public static final class ChunkTracker {
        public static class Chunk {
            public final long chunkId;

            public Chunk(long chunkId, Uri segmentUri, Format format) {
                this.chunkId = chunkId;
            }
        }

        public final Deque<Chunk> chunks = new ArrayDeque<>();

        public void addChunk(long chunkId, Uri segmentUri, Format format) {
            // The oldest entry is dropped only once more than eight are held, so the deque grows
            // to nine: at size 9 one is removed and the new id brings it back to 9.
            if (chunks.size() > 8) {
                chunks.remove();
            }

            Chunk chunk = new Chunk(chunkId, segmentUri, format);
            chunks.add(chunk);
        }

        /**
         * Linear scan over at most nine ids; addChunk does not check for duplicates, and any match
         * returns true.
         */
        public boolean hasChunk(long chunkId) {
            for (Chunk chunk : chunks) {
                if (chunk.chunkId == chunkId) {
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * Extractor for one HLS TS stream. read() pulls bytes into a nine-packet buffer, aligns on the
     * sync byte, records each packet to the sink, decodes the 4-byte header and hands the payload
     * to the reader registered for its PID. The reader map starts with the factory's initial
     * readers plus a PAT reader and grows as PAT and PMT sections are parsed.
     */
    public static class HlsSubTsCheckMedia implements Extractor {

        /* TS packet parsing */
        private static final int TS_PACKET_SIZE = 188;
        /**
         * MPEG-TS packets start with 0x47; sniff requires it at two positions exactly one packet
         * apart.
         */
        private static final int TS_SYNC_BYTE = 71; // 'G'

        /**
         * The PAT is carried on PID 0 in MPEG-TS.
         */
        private static final int TS_PAT_PID = 0;

        public final int extractorId;
        public final RecordSink sink;
        /**
         * Scratch packet prepared in updateInput on a format change and written to the sink as a
         * header.
         */
        public final byte[] fakeTsPacket = new byte[TS_PACKET_SIZE];

        public Format format;
        public DataSpec dataSpec;
        public final SingelPcrLogger pcrLogger;
        public final ChunkTracker chunkTracker;

        /**
         * True while the current chunk is new to chunkTracker; it gates all sink writes and the
         * end-of-input registration.
         */
        public boolean chunkPending;
        /**
         * Chunk id registered in chunkTracker when this chunk's input ends.
         */
        public long chunkStart;
        public long chunkIndex;
        public boolean seekMapSent;

        /**
         * Running total of the values returned by sink.writeSink.
         */
        public int sinkBytes;
        /**
         * Set for a new chunk so its first recorded packet forces a flush and reports where that
         * chunk's data starts in the flushed buffer.
         */
        public boolean firstWrite;
        public ByteBuffer sinkBuffer;

        public ExtractorOutput output;

        /**
         * Holds up to nine packets (1692 bytes); position marks the next unread byte and limit the
         * end of the bytes read so far.
         */
        public final ParsableByteArray packetBuffer;
        /**
         * Maps PID to the reader that consumes that PID's payloads; the PAT and PMT readers add
         * and remove entries while parsing.
         */
        public final SparseArray<TsPayloadReader> payloadReaders;
        public final SparseBooleanArray seenPids;
        /**
         * Stream types already assigned a reader by a PMT; later PMT entries with these types are
         * ignored.
         */
        public final SparseBooleanArray seenStreamTypes;
        public final TsPayloadReader.Factory payloadReaderFactory;

        /**
         * A one-element list holding the constructor's adjuster; PID readers and the jump logic
         * use element 0.
         */
        public final List<TimestampAdjuster> timestampAdjusters;

        /**
         * Last PCR base in 90 kHz ticks read from the PCR PID, or C.TIME_UNSET until one is seen;
         * it drives jump detection and ends the PTS fallback below.
         */
        public long lastPts = C.TIME_UNSET;
        /**
         * Shared with every extractor from the same factory, so resets here affect them all.
         */
        public final Utils.LongCapacitor ptsCapacitor;

        /**
         * PID carrying PCR, C.INDEX_UNSET until a PMT sets it; PCR parsing in read runs only for
         * packets on this PID.
         */
        public int   pcrPid;
        /**
         * Bytes discarded while searching for sync; read throws once more than 376 have been
         * skipped without a whole packet becoming available.
         */
        public int   skippedBytes;
        /**
         * Set once the first PMT has been turned into tracks; the next read then sends the
         * unseekable seek map.
         */
        public boolean tracksEnded;
        public boolean timestampReady;
        /**
         * Single ID3 reader created by the first PMT and reused for every ID3 stream entry,
         * initialised only once.
         */
        public TsPayloadReader id3Reader;

        /**
         * Sets the flag and returns it; PmtReader calls it on the outer instance.
         */
        public static boolean setTracksEnded(HlsSubTsCheckMedia media, boolean ended) {
            media.tracksEnded = ended;
            return ended;
        }

        /**
         * Converts 90 kHz ticks to microseconds, e.g. 270000 ticks give 270000 * 1000000 / 90000 =
         * 3000000 us; 33-bit PCR values stay far below the product's overflow point of about
         * 9.2e12 ticks.
         */
        public static long ptsToUs(long pts) {
            return pts * 1000000L / 90000L;
        }

        public HlsSubTsCheckMedia(RecordSink sink,
                                  TimestampAdjuster timestampAdjuster,
                                  int extractorId, HlsSubTsCheckMedia lastMedia,
                                  ChunkTracker chunkTracker,
                                  SingelPcrLogger pcrLogger, Utils.LongCapacitor ptsCapacitor) {

            this.sink = sink;
            // The backing array holds nine packets; limit 0 means the buffer starts empty.
            this.packetBuffer = new ParsableByteArray(new byte[TS_PACKET_SIZE * 9], 0);

            this.timestampAdjusters = Collections.singletonList(timestampAdjuster);

            // Readers accept non-IDR keyframes and ignore splice-info streams.
            this.payloadReaderFactory = VendorExtractorsFactory.payloadReaderFactory(
                    DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
                            | DefaultTsPayloadReaderFactory.FLAG_IGNORE_SPLICE_INFO_STREAM);
            this.payloadReaders = new SparseArray<>();

            this.seenStreamTypes = new SparseBooleanArray();
            this.seenPids = new SparseBooleanArray();

            this.ptsCapacitor = ptsCapacitor;
            pcrPid = C.INDEX_UNSET;

            this.extractorId = extractorId;
            this.chunkTracker = chunkTracker;
            this.pcrLogger = pcrLogger;

            SparseArray<TsPayloadReader> initialPayloadReaders =
                    payloadReaderFactory.createInitialPayloadReaders();
            // Copies the factory's initial readers, then puts the PAT reader on PID 0, replacing
            // any initial reader there.
            for (int i = 0, n = initialPayloadReaders.size(); i < n; i++) {
                payloadReaders.put(initialPayloadReaders.keyAt(i), initialPayloadReaders.valueAt(i));
            }
            payloadReaders.put(TS_PAT_PID, new SectionReader(new PatReader()));

            id3Reader = null;
            timestampReady = true;

            // The previous extractor is used only for this log line.
            if (lastMedia != null) {
                logger.d("last output to sink(%d)", lastMedia.sinkBytes);
            }
        }

        @Override
        public void init(ExtractorOutput output) {
            if (logger.isEnableD()) {
                logger.d("init HlsChunkMedia(%d, %d)", extractorId, chunkIndex);
            }
            // sinkBuffer exists only after init, so writeSinkData with a sink set relies on init
            // having run first; it holds nine packets like packetBuffer.
            this.sinkBuffer = ByteBuffer.allocate(TS_PACKET_SIZE * 9);
            this.output = output;

            // A failure to open the sink is only printed; later writes are still attempted.
            if (sink != null) {
                try {
                    sink.openSink(0, 0, 0, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean sniff(ExtractorInput input) throws IOException {
            // Uses packetBuffer's array as scratch; its position and limit are untouched, so read
            // still sees an empty buffer.
            byte[] buffer = packetBuffer.getData();

            input.peekFully(buffer, 0, TS_PACKET_SIZE * 2);
            // Looks for the first offset i within the first packet where both buffer[i] and
            // buffer[i + 188] hold the sync byte, then skips the i bytes before it, e.g. 5 leading
            // junk bytes give i = 5; peekFully needs 376 bytes to be available.
            for (int i = 0; i < TS_PACKET_SIZE; i++) {
                if (buffer[i] == TS_SYNC_BYTE
                        && buffer[i + TS_PACKET_SIZE] == TS_SYNC_BYTE) {

                    input.skipFully(i);
                    return true;
                }
            }

            return false;
        }

        @Override
        public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {

            // The seek map goes out once, on the first read after the PMT ended tracks, reporting
            // an unseekable stream of unknown duration.
            if (tracksEnded && !seekMapSent) {
                seekMapSent = true;
                output.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
            }

            byte[] packetData = packetBuffer.getData();

            final int limit = packetData.length;
            // When less than one packet of free space remains after the read position, unread
            // bytes move to the front; e.g. position 1600 and limit 1692 move 92 bytes to index 0
            // and set the limit to 92.
            int remainingPacketBytes = limit - packetBuffer.getPosition();
            if (remainingPacketBytes < TS_PACKET_SIZE) {
                int remaining = packetBuffer.bytesLeft();
                if (remaining > 0) {
                    System.arraycopy(packetData, packetBuffer.getPosition(), packetData, 0, remaining);
                }
                packetBuffer.reset(packetData, remaining);
            }
            int endOfDataMarker = RESULT_CONTINUE;
            // Keeps reading into the free tail until a whole packet is available; a short read
            // just loops again.
            while (packetBuffer.bytesLeft() < TS_PACKET_SIZE) {
                int bytesRead = packetBuffer.limit();
                int readLength = limit - bytesRead;

                // read until end of current packet buffer.
                int read = input.read(packetData, bytesRead, readLength);
                if (read == C.RESULT_END_OF_INPUT) {
                    endOfDataMarker = read;
                    break;
                }
                packetBuffer.setLimit(bytesRead + read);
            }

            // At end of input, bytes that do not form a whole packet are dropped, and a chunk that
            // was being recorded is added to chunkTracker so a later updateInput with the same id
            // turns recording off.
            if (endOfDataMarker == C.RESULT_END_OF_INPUT) {
                if (logger.isEnableD()) {
                    logger.d("on Read End(%d, %d)", extractorId, chunkIndex);
                }

                if (chunkPending) {
                    chunkTracker.addChunk(chunkStart, dataSpec.uri, format);
                }

                return RESULT_END_OF_INPUT;
            }

            final int position = packetBuffer.getPosition();
            final int endOfPacket = packetBuffer.limit();

            // TsUtil here is ExoPlayer's, not the project's TsUtil imported above; it returns the
            // first 0x47 at or after position, or the limit when there is none.
            int tsPacketOffset =
                    com.google.android.exoplayer2.extractor.ts.TsUtil.findSyncBytePosition(packetData, position, endOfPacket);

            packetBuffer.setPosition(tsPacketOffset);
            int endOfTsPacket = tsPacketOffset + TS_PACKET_SIZE;
            // If the packet starting at the sync byte is not fully buffered, the skipped bytes are
            // counted and the next read fetches more; more than 376 skipped bytes means no usable
            // packet was found.
            if (endOfTsPacket > endOfPacket) {
                skippedBytes += (tsPacketOffset - position);
                if (skippedBytes > TS_PACKET_SIZE * 2) {
                    throw new ParserException(
                            "Cannot find sync byte. Most likely not a Transport Stream.");
                }
                return RESULT_CONTINUE;
            }
            // A full packet was found, so the skip count starts over.
            skippedBytes = 0;

            int fullTsPacketLimit = packetBuffer.limit();
            if (endOfTsPacket > fullTsPacketLimit) {
                return RESULT_CONTINUE;
            }

            // Each aligned packet is recorded before its header is checked, so packets with errors
            // or unknown PIDs are recorded too; writeSinkData does nothing unless the chunk is
            // pending and a sink exists.
            writeSinkData(packetData, packetBuffer.getPosition(), TS_PACKET_SIZE, false);

            // Read the TS packet header.
            final int tsPacketHeader = packetBuffer.readInt();
            if ((tsPacketHeader & 0x800000) != 0) { // transport_error_indicator
                // There are uncorrectable errors in this packet.
                packetBuffer.setPosition(endOfTsPacket);
                return RESULT_CONTINUE;
            }

            // Header masks count the sync byte as the top byte. payload_unit_start sets bit 1 of
            // the flags passed to consume, and the PID is the 13 bits after three flag bits; e.g.
            // header 0x47410011 gives a set start flag, PID 0x100, a payload and no adaptation
            // field.
            int xor = ((tsPacketHeader & 0x400000) != 0) ? 1 : 0; // payload_unit_start_indicator
            int pid = (tsPacketHeader & 0x001FFF00) >> 8; // pid
            boolean adaptationFieldExists = (tsPacketHeader & 0x000020) != 0;
            boolean payloadExists = (tsPacketHeader & 0x000010) != 0;

            TsPayloadReader payloadReader = null;
            if (payloadExists) {
                payloadReader = payloadReaders.get(pid);
            }
            // Packets with no payload, or on a PID without a reader, are skipped after being
            // recorded.
            if (payloadReader == null) {
                packetBuffer.setPosition(endOfTsPacket);
                return RESULT_CONTINUE;
            }

            // PCR is parsed only on the PID named by the PMT, by reading ahead into the adaptation
            // field and then rewinding so the general adaptation-field step below reads it again
            // from its start.
            if (adaptationFieldExists && pid == pcrPid) {
                int positionBeforeAdaptationField = packetBuffer.getPosition();
                long pcrValue;
                {
                    ParsableByteArray payload = packetBuffer;
                    long pcr = C.TIME_UNSET;
                    // A PCR needs adaptation_field_length of at least 7 (flags byte plus 6 PCR
                    // bytes) and 7 readable bytes; otherwise the value stays C.TIME_UNSET and is
                    // ignored below.
                    if (payload.readUnsignedByte() < 7 || payload.bytesLeft() < 7) {
                        pcrValue = pcr;
                    } else {
                        // Bit 0x10 of the flags byte is the PCR_flag.
                        int flags = payload.readUnsignedByte();
                        boolean pcrFlag = (flags & 0x10) == 0x10;
                        if (pcrFlag) {
                            byte[] pcrBytes = new byte[6];
                            // Only the 33-bit base is kept: four full bytes plus the top bit of
                            // the fifth, e.g. bytes 00 00 00 01 80 give (1 << 1) | 1 = 3; the
                            // reserved bits and the 9-bit extension are ignored.
                            payload.readBytes(pcrBytes, 0, pcrBytes.length);
                            // 33-bit PCR base in 90 kHz units.
                            long pcrBaseLong =
                                    ((long) (pcrBytes[0] & 0xFF) << 25)
                                            | ((long) (pcrBytes[1] & 0xFF) << 17)
                                            | ((long) (pcrBytes[2] & 0xFF) << 9)
                                            | ((long) (pcrBytes[3] & 0xFF) << 1)
                                            | ((long) (pcrBytes[4] & 0xFF) >> 7);
                            pcr = pcrBaseLong;
                        }
                        pcrValue = pcr;
                    }
                }

                // A PCR of 0 is treated like no PCR.
                if (pcrValue > 0) {
                    // Jump detection needs the adjuster to have produced a timestamp; that last
                    // adjusted time also feeds the shared capacitor.
                    if (timestampReady
                            && timestampAdjusters.get(0).getLastAdjustedTimestampUs() != C.TIME_UNSET) {

                        ptsCapacitor.input(timestampAdjusters.get(0).getLastAdjustedTimestampUs());
                        if (lastPts != C.TIME_UNSET) {
                            // A PCR more than 270000 ticks (3 s) behind the previous one counts as
                            // a backward jump: every PesReader is reset through seek() and the
                            // shared capacitor is reset.
                            if (lastPts > pcrValue && ptsToUs(lastPts - pcrValue) > 3000000L) {
                                Log.i("SolviniaExo", "HlsTS     :BG Reverse PTS, Last=" + lastPts + ", pcr=" + pcrValue);
                                for (int i = 0; i < payloadReaders.size(); i++) {
                                    TsPayloadReader reader = payloadReaders.valueAt(i);
                                    if (reader instanceof PesReader) {
                                        reader.seek();
                                    }
                                }
                                // The loop runs once, for the single adjuster. In ExoPlayer's
                                // TimestampAdjuster, adjustTsTimestamp records the adjusted value
                                // as its latest timestamp, so these log calls also change the
                                // adjuster's state.
                                for (TimestampAdjuster adjuster : timestampAdjusters) {
                                    ptsCapacitor.reset();
                                    Log.d("SolviniaExo", "HlsTS     :BG checking PTS " + adjuster.adjustTsTimestamp(pcrValue) / 1000000L + ", " + adjuster.adjustTsTimestamp(pcrValue + 1000L) / 1000000L);
                                }
                            }

                            // Same handling for a forward jump of more than 3 s; e.g. last 900000
                            // and PCR 1200000 differ by 300000 ticks, 3333333 us, so the readers
                            // are reset.
                            if (lastPts < pcrValue && ptsToUs(pcrValue - lastPts) > 3000000L) {
                                Log.i("SolviniaExo", "HlsTS     :BG Jump PTS, Last=" + lastPts + ", pcr=" + pcrValue);
                                for (int i = 0; i < payloadReaders.size(); i++) {
                                    TsPayloadReader reader = payloadReaders.valueAt(i);
                                    if (reader instanceof PesReader) {
                                        reader.seek();
                                    }
                                }
                                for (TimestampAdjuster adjuster : timestampAdjusters) {
                                    ptsCapacitor.reset();
                                    Log.i("SolviniaExo", "HlsTS     :BG checking PTS " + adjuster.adjustTsTimestamp(pcrValue) / 1000000L + ", " + adjuster.adjustTsTimestamp(pcrValue + 1000L) / 1000000L);
                                }
                            }
                        }
                    }

                    // A PCR equal to the previous one is not sent to the shared PCR logger again;
                    // lastPts is updated whether or not the jump checks ran.
                    if (pcrValue != lastPts && pcrLogger != null) {
                        pcrLogger.onPts(pcrValue);
                    }
                    lastPts = pcrValue;
                }

                packetBuffer.setPosition(positionBeforeAdaptationField);
            }

            // Reads adaptation_field_length and, if non-zero, its flags byte; bit 0x40
            // (random_access_indicator in MPEG-TS) adds 2 to the flags passed to consume. The
            // remaining length - 1 bytes are skipped, e.g. length 7 reads one flags byte and skips
            // 6.
            if (adaptationFieldExists) {
                int adaptationFieldLength = packetBuffer.readUnsignedByte();
                boolean discontinuityIndicator = adaptationFieldLength > 0
                        && ((packetBuffer.readUnsignedByte() & 0x40) != 0);

                xor |= discontinuityIndicator ? 2 : 0;
                // Skip the rest of the adaptation field.
                packetBuffer.skipBytes(Math.max(0, adaptationFieldLength - 1));
            }

            // Snapshot so that a PMT consumed by this packet, which sets tracksEnded, is logged
            // once.
            boolean wereTracksEnded = tracksEnded;

            // Read the payload.
            packetBuffer.setLimit(endOfTsPacket);
            // The limit is narrowed to the packet end so the reader cannot consume the next
            // buffered packet, then restored for the following read.
            payloadReader.consume(packetBuffer, xor);
            packetBuffer.setLimit(fullTsPacketLimit);

            // Until any PCR has been seen, the PCR logger is fed from
            // PesReaderAdditions.getReadingPts for this reader instead.
            if (pcrLogger != null && lastPts == C.TIME_UNSET) {
                long readingPts = PesReaderAdditions.getReadingPts(payloadReader);
                if (readingPts != C.TIME_UNSET) {
                    pcrLogger.onPts(readingPts);
                }
            }

            if (!wereTracksEnded && tracksEnded) {
                logger.i("!wereTracksEnded && tracksEnded");
            }

            // The position ends at the packet end whatever the reader consumed.
            packetBuffer.setPosition(endOfTsPacket);

            return RESULT_CONTINUE;
        }

        @Override
        public void seek(long position, long timeUs) {
            // Also resets the shared capacitor; packetBuffer contents and tracker state are kept.
            skippedBytes = 0;
            ptsCapacitor.reset();
        }

        @Override
        public void release() {
            if (logger.isEnableD()) {
                logger.d("release HlsChunkMedia (%d, %d)", extractorId, chunkIndex);
            }
            // Flushes any recorded packets still buffered, passing -1 as the position argument
            // like an ordinary flush.
            if (sink != null && sinkBuffer != null && sinkBuffer.position() > 0) {
                try {
                    ((Buffer) sinkBuffer).flip();
                    sinkBytes += sink.writeSink(sinkBuffer, -1);
                    ((Buffer) sinkBuffer).clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called per chunk with its index. A chunk id already in chunkTracker is read without
         * recording; a new one starts recording, and when its format id differs from the
         * previously recorded chunk's, or either is missing, a generated header packet is written
         * first.
         */
        public void updateInput(DataSpec dataSpec, long chunkIndex, Format format,
                                TimestampAdjuster adjuster, ExtractorInput input) {

            this.chunkIndex = chunkIndex;

            logger.i("on updateInput(%d, %s, %s, %s)",
                    chunkIndex, dataSpec.uri.getLastPathSegment(), format, adjuster);

            boolean alreadyVisited = chunkTracker.hasChunk(chunkIndex);
            if (alreadyVisited) {
                chunkPending = false;
            } else {
                chunkStart = chunkIndex;
                this.dataSpec = dataSpec;
                chunkPending = true;
                // The header write below clears firstWrite again, so only a chunk on the same
                // stream flags its first data packet.
                firstWrite = true;

                // Same stream means both formats have an id and the ids are equal; with no
                // previous format the chunk counts as a new stream.
                boolean isSameStream = this.format != null && format != null
                        && this.format.id != null && this.format.id.equals(format.id);

                if (!isSameStream && sink != null) {
                    // FakeTsGenerator.create receives the scratch packet and the new format; the
                    // packet is then written with isHeader set, which flushes it at once with
                    // position 0.
                    FakeTsGenerator.create(fakeTsPacket, format);
                    try {
                        writeSinkData(fakeTsPacket, 0, TS_PACKET_SIZE, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // format is updated only for chunks that start recording, so skipped chunks do not
                // affect the next comparison.
                this.format = format;
            }
        }

        /**
         * Appends one packet to sinkBuffer and flushes the whole buffer when it is a header, the
         * first packet of a chunk, or less than two packets of space remain. With 1692 bytes,
         * plain packets flush every eighth: eight packets reach position 1504, leaving 188 < 376.
         * The second writeSink argument is 0 for a header, the pre-append position for a first
         * write (e.g. 564 after three buffered packets, where the new chunk begins), else -1.
         */
        public final void writeSinkData(byte[] data, int offset, int length, boolean isHeader)
                throws IOException {

            if (!chunkPending || sink == null) {
                return;
            }

            int oldPos = sinkBuffer.position();
            sinkBuffer.put(data, offset, length);

            // Flushing whenever fewer than 376 bytes remain keeps at least two packets of free
            // space before every append, so put never overflows.
            if (isHeader
                    || firstWrite
                    || (TS_PACKET_SIZE * 2) > sinkBuffer.remaining()) {
                ((Buffer) sinkBuffer).flip();

                sinkBytes += sink.writeSink(sinkBuffer, isHeader ? 0 : firstWrite ? oldPos : -1);

                ((Buffer) sinkBuffer).clear();
            }

            // Cleared after any write, including a header write.
            firstWrite = false;
        }

        /**
         * PAT(Program Association Table) 구조
         */
        public class PatReader implements SectionPayloadReader {

            /**
             * Four-byte scratch for one program entry.
             */
            public final ParsableBitArray patScratch;

            public PatReader() {
                patScratch = new ParsableBitArray(new byte[4]);
            }

            @Override
            public void init(
                    TimestampAdjuster timestampAdjuster,
                    ExtractorOutput extractorOutput,
                    TsPayloadReader.TrackIdGenerator idGenerator) {
                // Do nothing.
            }

            /**
             * After table_id 0x00, the 7 skipped bytes are section_length with its flag bits (2),
             * transport_stream_id (2), version/current_next (1), section_number (1) and
             * last_section_number (1). Example entry 00 01 E1 00 gives program 1 and PID 0x100
             * once the 3 reserved bits are dropped.
             */
            @Override
            public void consume(ParsableByteArray sectionData) {

                // 첫 바이트는 table_id 이며 PAT 는 0x00 이다.
                int tableId = sectionData.readUnsignedByte();
                if (tableId != 0x00) {
                    return;
                }

                sectionData.skipBytes(7); // Pass pat header.

                // 남은 데이터를 4byte 단위의 프로그램 정보 개수로 나눈다.
                int programCount = sectionData.bytesLeft() / 4;
                for (int i = 0; i < programCount; i++) {

                    // 프로그램 정보는 Program Number(16) + Reserved(3) + PID(13) 의 4byte다.
                    sectionData.readBytes(patScratch, 4);
                    int patProgramNumber = patScratch.readBits(16);
                    patScratch.skipBits(3);

                    if (patProgramNumber != 0) {
                        // Program Number가 0이 아니면 PID 는 program_map_PID 이다. 첫 번째 프로그램의 PMT 만 읽는다.
                        int programMapPid = patScratch.readBits(13);
                        payloadReaders.put(programMapPid, new SectionReader(new PmtReader(programMapPid)));
                        break;
                    }

                    // Program Number가 0이면 network_PID 이므로 건너뛴다.
                    patScratch.skipBits(13);
                }

                // With the PAT reader removed, later PAT packets are skipped, so the program
                // chosen here holds for the rest of this extractor; the removal also happens when
                // no program entry was found.
                payloadReaders.remove(TS_PAT_PID);
            }
        }

        /**
         * PMT(Program Map Table) 구조
         */
        public class PmtReader implements SectionPayloadReader {

            public static final int TS_STREAM_TYPE_MPA = 0x03;
            public static final int TS_STREAM_TYPE_MPA_LSF = 0x04;
            public static final int TS_STREAM_TYPE_H262 = 0x02;
            public static final int TS_STREAM_TYPE_H264 = 0x1B;
            public static final int TS_STREAM_TYPE_H265 = 0x24;
            public static final int TS_STREAM_TYPE_AAC_ADTS = 0x0F;
            public static final int TS_STREAM_TYPE_AAC_LATM = 0x11;
            public static final int TS_STREAM_TYPE_AC3 = 0x81;
            public static final int TS_STREAM_TYPE_E_AC3 = 0x87;
            public static final int TS_STREAM_TYPE_AC4 = 0xAC;
            public static final int TS_STREAM_TYPE_HDMV_DTS = 0x82;
            public static final int TS_STREAM_TYPE_DTS = 0x8A;
            public static final int TS_STREAM_TYPE_SPLICE_INFO = 0x86;
            public static final int TS_STREAM_TYPE_DVBSUBS = 0x59;
            public static final int TS_STREAM_TYPE_TTXSUBS = 0x56;
            public static final int TS_STREAM_TYPE_ID3 = 0x15;

            /**
             * PID this reader was registered on, removed from the outer map once tracks end.
             */
            public final int pmtPid;

            public final ParsableBitArray pmtScratch;
            /**
             * Local to one section and keyed by stream type, unlike the outer map of the same
             * name, which is keyed by PID.
             */
            public final SparseArray<TsPayloadReader> payloadReaders;
            /**
             * Stream type to the lowest elementary PID found for it in the current section.
             */
            public final SparseIntArray streamTypePids;

            public PmtReader(int pmtPid) {
                this.pmtPid = pmtPid;
                this.pmtScratch = new ParsableBitArray(new byte[5]);
                this.payloadReaders = new SparseArray<>();
                this.streamTypePids = new SparseIntArray();
            }

            @Override
            public void init(
                    TimestampAdjuster timestampAdjuster,
                    ExtractorOutput extractorOutput,
                    TsPayloadReader.TrackIdGenerator idGenerator) {
                // Do nothing.
            }

            /**
             * Reads the PMT header, records the PCR PID in the outer instance, creates the shared
             * ID3 reader once, walks the elementary-stream entries choosing one PID per stream
             * type, and finally initialises and registers readers on their PIDs in the outer map.
             */
            @Override
            public void consume(ParsableByteArray sectionData) {

                // 첫 바이트는 table_id 이며 PMT 는 0x02 이다.
                int tableId = sectionData.readUnsignedByte();
                if (tableId != 0x02) {
                    return;
                }

                // The single adjuster shared by every reader this PMT initialises.
                TimestampAdjuster timestampAdjuster = timestampAdjusters.get(0);

                sectionData.skipBytes(2); // Pass section syntax indicator + dummy bit + Reserved bits + Section length

                int programNumber = sectionData.readUnsignedShort();

                sectionData.skipBytes(3); // Pass Reserved + Version number + Current next indicator + Section number + Last section number

                // The PCR PID read here enables PCR parsing in read for later packets on that PID.
                sectionData.readBytes(pmtScratch, 2);
                pmtScratch.skipBits(3); // Pass Reserved

                // PCR 값을 담은 PID
                pcrPid = pmtScratch.readBits(13);

                sectionData.readBytes(pmtScratch, 2);
                pmtScratch.skipBits(4); // Pass Reserved

                // program_info_length is 12 bits; e.g. bytes F0 06 give 6 descriptor bytes to
                // skip.
                int programInfoLength = pmtScratch.readBits(12);

                // 프로그램 디스크립터는 사용하지 않으므로 건너뛴다.
                sectionData.skipBytes(programInfoLength);

                // Created for the first PMT only and initialised here with the extractor output,
                // so the final loop skips init for it.
                if (id3Reader == null) {
                    TsPayloadReader.EsInfo id3EsInfo =
                            TtxSubtitleInfo.newEsInfo(
                                    TS_STREAM_TYPE_ID3, /* language= */ null, null, null, Util.EMPTY_BYTE_ARRAY);

                    id3Reader = payloadReaderFactory.createPayloadReader(TS_STREAM_TYPE_ID3, id3EsInfo);

                    assert id3Reader != null;
                    id3Reader.init(
                            timestampAdjuster,
                            output,
                            new TsPayloadReader.TrackIdGenerator(programNumber, TS_STREAM_TYPE_ID3, /* maxSectionNumber= */ 8192));
                }

                // Both local maps are rebuilt for every section, while seenStreamTypes persists
                // across sections.
                this.payloadReaders.clear();
                this.streamTypePids.clear();
                int remainingEntriesLength = sectionData.bytesLeft();
                // Each entry takes 5 header bytes plus ES_info_length descriptor bytes, which is
                // what is subtracted below; e.g. bytes 1B E1 00 F0 00 give stream type 0x1B, PID
                // 0x100 and no descriptors.
                while (remainingEntriesLength > 0) {

                    // ES 정보 헤더(5byte)를 읽는다.
                    sectionData.readBytes(pmtScratch, 5);
                    int streamType = pmtScratch.readBits(8);
                    pmtScratch.skipBits(3); // Pass Reserved

                    // Elementary PID 를 읽는다.
                    int elementaryPid = pmtScratch.readBits(13);

                    pmtScratch.skipBits(4); // Pass Reserved

                    // ES_info_length
                    int esInfoLength = pmtScratch.readBits(12);

                    // The descriptor bytes are later copied whole into the EsInfo, so their start
                    // and end are kept.
                    int descriptorStart = sectionData.getPosition();
                    int descriptorEnd = descriptorStart + esInfoLength;
                    String language = null;
                    // Stream type implied by descriptors, used when the entry's own type is 0x06;
                    // it stays C.INDEX_UNSET when no known descriptor is found.
                    int streamType2 = C.INDEX_UNSET;
                    List<TsPayloadReader.DvbSubtitleInfo> dvbSubtitleInfos = null;
                    List<TtxSubtitleInfo> ttxSubtitleInfos = null;

                    // Descriptor 를 읽어 저장한다.
                    while (sectionData.getPosition() < descriptorEnd) {

                        int descriptorTag = sectionData.readUnsignedByte();
                        int descriptorLength = sectionData.readUnsignedByte();
                        // Each descriptor is tag, length and body; the skip at the end of this
                        // loop moves to the next one however much of the body was read.
                        int positionOfNextDescriptor = sectionData.getPosition() + descriptorLength;

                        if (descriptorTag == 0x05) { /* registration_descriptor */

                            long formatIdentifier = sectionData.readUnsignedInt();
                            if (formatIdentifier == 0x41432D33) {
                                // If formatIdentifier == 'AC-3'.
                                streamType2 = TS_STREAM_TYPE_AC3;

                            } else if (formatIdentifier == 0x45414333) {
                                // If formatIdentifier == 'EAC3'.
                                streamType2 = TS_STREAM_TYPE_E_AC3;

                            } else if (formatIdentifier == 0x41432D34) {
                                // If formatIdentifier == 'AC-4'.
                                streamType2 = TS_STREAM_TYPE_AC4;

                            } else if (formatIdentifier == 0x48455643) {
                                // If formatIdentifier == 'HEVC'.
                                streamType2 = TS_STREAM_TYPE_H265;
                            }
                        } else if (descriptorTag == 0x6A) { /* AC-3_descriptor in DVB (A038) */
                            streamType2 = TS_STREAM_TYPE_AC3;

                        } else if (descriptorTag == 0x7A) { /* enhanced_AC-3_descriptor */
                            streamType2 = TS_STREAM_TYPE_E_AC3;

                        } else if (descriptorTag == 0x7F) { /* extension_descriptor */
                            if (sectionData.readUnsignedByte() == 0x15 /* AC-4_descriptor */) {
                                streamType2 = TS_STREAM_TYPE_AC4;
                            }

                        } else if (descriptorTag == 0x7B) { /* DTS_descriptor */
                            streamType2 = TS_STREAM_TYPE_DTS;

                        } else if (descriptorTag == 0x0A) { /* ISO_639_language_descriptor */
                            // Only the 3-character code is read; the audio type byte is passed
                            // over by the jump to the next descriptor.
                            language = sectionData.readString(3).trim();

                        } else if (descriptorTag == 0x59) { /* subtitling_descriptor */
                            // Each DVB subtitle entry is 8 bytes: language (3), subtitling type
                            // (1) and composition/ancillary page ids (4), kept as initialization
                            // data.
                            dvbSubtitleInfos = new ArrayList<>();
                            while (sectionData.getPosition() < positionOfNextDescriptor) {
                                String dvbLanguage = sectionData.readString(3).trim();
                                int dvbSubtitlingType = sectionData.readUnsignedByte();
                                byte[] initializationData = new byte[4];
                                sectionData.readBytes(initializationData, 0, 4);
                                dvbSubtitleInfos.add(new TsPayloadReader.DvbSubtitleInfo(
                                        dvbLanguage, dvbSubtitlingType, initializationData));
                            }
                            streamType2 = TS_STREAM_TYPE_DVBSUBS;

                        } else if (descriptorTag == 0x56) { /* teletext_descriptor */
                            ttxSubtitleInfos = new ArrayList<>();
                            while (sectionData.getPosition() < positionOfNextDescriptor) {
                                String ttxLanguage = sectionData.readString(3).trim();

                                // teletext_type(5) + magazine_number(3), page_number(8)
                                int ttxTypeAndMagazine = sectionData.readUnsignedByte();
                                int ttxPageNumber = sectionData.readUnsignedByte();

                                byte[] initializationData = new byte[2];
                                // Only teletext_type 0x02, held in the top 5 bits and so 0x10
                                // after masking with 0xF8, is kept; its magazine and page become
                                // the 2-byte initialization data, e.g. 0x12 and 0x88 give {2,
                                // 0x88}.
                                if ((ttxTypeAndMagazine & 0xF8) == 0x10) { // Accept only subtitles
                                    initializationData[0] = (byte) (ttxTypeAndMagazine & 0x07);
                                    initializationData[1] = (byte) (ttxPageNumber & 0xFF);
                                    ttxSubtitleInfos.add(
                                            new TtxSubtitleInfo(
                                                    ttxLanguage, 2 /* type */, initializationData));
                                }
                            }
                            streamType2 = TS_STREAM_TYPE_TTXSUBS;
                        }
                        sectionData.skipBytes(positionOfNextDescriptor - sectionData.getPosition());
                    }
                    // PMT 디스크립터 끝

                    sectionData.setPosition(descriptorEnd);

                    TsPayloadReader.EsInfo esInfo =
                            TtxSubtitleInfo.newEsInfo(
                                    streamType2,
                                    language,
                                    dvbSubtitleInfos,
                                    ttxSubtitleInfos,
                                    Arrays.copyOfRange(sectionData.getData(), descriptorStart, descriptorEnd));

                    if (streamType == 0x06) {
                        // 미디어의 stream type 이 0x06 즉 "private data" 에 해당하는 경우 지정된 Descriptor에 대한 값을 stream type 으로 한다.
                        streamType = esInfo.streamType;
                    }

                    remainingEntriesLength -= esInfoLength + 5;

                    // A stream type handled by an earlier PMT section keeps its reader, and this
                    // entry is dropped.
                    if (seenStreamTypes.get(streamType)) {
                        continue;
                    }

                    // ID3 entries share the one id3Reader; others get a new reader from the
                    // factory, which may be null for unsupported types.
                    TsPayloadReader reader =
                            streamType == TS_STREAM_TYPE_ID3
                                    ? id3Reader
                                    : payloadReaderFactory.createPayloadReader(streamType, esInfo);

                    // Keeps the lowest PID per stream type: 8192 is above any 13-bit PID, so the
                    // first entry always wins and a later one replaces it only if smaller; e.g.
                    // H.264 on 0x101 then 0x100 keeps 0x100, and the reader created for 0x101 is
                    // dropped.
                    if (elementaryPid < streamTypePids.get(streamType, /* valueIfKeyNotFound= */ 8192)) {
                        streamTypePids.put(streamType, elementaryPid);
                        payloadReaders.put(streamType, reader);
                    }
                }

                // PES TS 패킷들(Elementary PID)을 파싱할 PES reader 를 만들어준다.
                int pidCount = streamTypePids.size();
                // Index i is used in both local maps because they receive the same stream-type
                // keys together and SparseArray keeps keys sorted, so entry i matches in both; a
                // null reader is still stored under its key, keeping the indices aligned.
                for (int i = 0; i < pidCount; i++) {

                    int streamType = streamTypePids.keyAt(i);
                    int pid = streamTypePids.valueAt(i);

                    // Stream types and PIDs are marked even when no reader was created for them.
                    seenStreamTypes.put(streamType, true);
                    seenPids.put(pid, true);

                    TsPayloadReader payloadReader = payloadReaders.valueAt(i);
                    if (payloadReader != null) {
                        // id3Reader was initialised when it was created, so it is only mapped
                        // here.
                        if (payloadReader != id3Reader) {
                            payloadReader.init(
                                    timestampAdjuster,
                                    output,
                                    new TsPayloadReader.TrackIdGenerator(programNumber, streamType, /* maxSectionNumber= */ 8192));
                        }
                        // Readers go into the outer PID map, so read starts feeding them from the
                        // next packet on that PID.
                        HlsSubTsCheckMedia.this.payloadReaders.put(pid, payloadReader);
                    }
                }

                // The PMT reader is removed so later PMT packets are skipped, and endTracks is
                // reported once per extractor; the next read then sends the seek map.
                if (!tracksEnded) {

                    HlsSubTsCheckMedia.this.payloadReaders.remove(pmtPid);
                    output.endTracks();
                    setTracksEnded(HlsSubTsCheckMedia.this, true);
                }
            }
        }
    }

    /**
     * One instance per factory, shared by its extractors, filtering values on their way to the
     * callback. Nothing is forwarded until two consecutive positive values arrive with the newer
     * less than 1440000 ticks (16 s at 90 kHz) past the older; both are then sent. After that only
     * values above the previous one are forwarded.
     */
    public class SingelPcrLogger implements PcrCallback {
        public final PcrCallback callback;
        public boolean  firstPtsSeen;
        public long lastPts;

        public SingelPcrLogger(PcrCallback callback) {
            this.callback = callback;
            this.firstPtsSeen = false;
            // Long.MAX_VALUE marks that no value has been seen yet.
            this.lastPts = Long.MAX_VALUE;
        }

        @Override
        public void onPts(long pts) {
            // Zero and negative values are ignored and do not update lastPts.
            if (pts > 0) {
                if (!firstPtsSeen) {
                    // The difference may also be negative, so a backward step also confirms the
                    // start; e.g. 900000 then 990000 differ by 90000 and both are forwarded.
                    if (lastPts != Long.MAX_VALUE && (pts - lastPts) < 1440000L) {
                        callback.onPts(lastPts);
                        callback.onPts(pts);

                        firstPtsSeen = true;

                        if (logger.isEnableD()) {
                            logger.d("onFirst PTS " + (TsUtil.ptsToMs(lastPts) / 1000));
                        }
                    }
                } else if (pts > lastPts) {
                    // Equal or lower values are dropped, but lastPts still moves to them, so each
                    // value is compared only with its immediate predecessor.
                    callback.onPts(pts);
                }

                lastPts = pts;
            }
        }

        /**
         * PCR PID notifications are ignored.
         */
        @Override
        public void onPcrPid(int pcrPid) { }
    }

    /**
     * True when expectedType equals any of the three inferences.
     */
    public final boolean matchesFileType(int expectedType, int a, int b, int c) {
        return expectedType == a || expectedType == b || expectedType == c;
    }

    public static final Logger logger =
            new Logger("SolviniaExo", "HlsDataExt");

    public static final String MP3_FILE_EXTENSION = ".mp3";

    public static final String AC3_FILE_EXTENSION = ".ac3";
    public static final String EC3_FILE_EXTENSION = ".ec3";
    public static final String AC4_FILE_EXTENSION = ".ac4";
    public static final String AAC_FILE_EXTENSION = ".aac";

    public static final String MP4_FILE_EXTENSION = ".mp4";
    public static final String M4_FILE_EXTENSION_PREFIX = ".m4";
    public static final String MP4_FILE_EXTENSION_PREFIX = ".mp4";
    public static final String CMF_FILE_EXTENSION_PREFIX = ".cmf";
    public static final String VTT_FILE_EXTENSION = ".vtt";
    public static final String WEBVTT_FILE_EXTENSION = ".webvtt";

    /**
     * Shared by all extractors, so a chunk finished by one is not recorded again by a later one.
     */
    public final ChunkTracker chunkTracker;

    /**
     * Incremented per extractor and passed as its extractorId, which appears in their log lines.
     */
    public int extractorCount;
    public RecordSink sink;

    public final SingelPcrLogger pcrLogger;
    public Utils.LongCapacitor ptsCapacitor;

    /**
     * Returns this for chaining; the sink is captured when an extractor is created, so a change
     * affects only extractors created afterwards.
     */
    public HlsExtractorFactory setSink(RecordSink sink) {
        this.sink = sink;
        return this;
    }

    public SolviniaDataHlsExtractorFactory(PcrCallback callback) {
        this(0, true, callback);
    }

    public SolviniaDataHlsExtractorFactory(int extractorMode, boolean singlePcr,
                                           PcrCallback osdChecker) {

        // Without a callback there is no PCR logger, and extractors skip all PCR and PTS
        // forwarding.
        if (osdChecker != null) {
            this.pcrLogger = new SingelPcrLogger(osdChecker);
        } else {
            this.pcrLogger = null;
        }

        // One capacitor shared by every extractor from this factory.
        this.ptsCapacitor = new Utils.LongCapacitor(1500000L);
        this.chunkTracker = new ChunkTracker();
        this.extractorCount = 0;
    }

    @Override
    public BundledHlsMediaChunkExtractor createExtractor(Uri uri,
                                                         Format format,
                                                         List<Format> muxedCaptionFormats,
                                                         TimestampAdjuster timestampAdjuster,
                                                         Map<String, List<String>> responseHeadersMap,
                                                         ExtractorInput input) throws IOException {

        logger.i("Create Data Hls Extractor!! %s, - %s", uri.getLastPathSegment(), format.toString());
        // The file type is inferred three ways: from the sample MIME type, the response headers
        // and the URI.
        int formatInference = FileTypes.inferFileTypeFromMimeType(format.sampleMimeType);
        int headerInference = FileTypes.inferFileTypeFromResponseHeaders(responseHeadersMap);
        int uriInference = FileTypes.inferFileTypeFromUri(uri);

        // When any inference says TS, the extractor at the end is built directly.
        if (formatInference != FileTypes.TS
                && headerInference != FileTypes.TS
                && uriInference != FileTypes.TS) {

            // Only TS segments are handled here.
            if (matchesFileType(FileTypes.AC3, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.AC4, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.ADTS, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.MP3, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.WAV, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.MATROSKA, formatInference, headerInference, uriInference)
                    || matchesFileType(FileTypes.MP4, formatInference, headerInference, uriInference)) {

                // Non-TS chunks of a recognised container type are rejected with this exception
                // rather than parsed.
                throw new UnsupportedHlsSubMediaChunkException(uri, format, responseHeadersMap);
            }

            // Chunks not inferred as any listed type still get the TS extractor, whose read throws
            // ParserException when no sync byte is found.
            return new BundledHlsMediaChunkExtractor(
                    new HlsSubTsCheckMedia(sink, timestampAdjuster, extractorCount++, null,
                            chunkTracker, pcrLogger, ptsCapacitor),
                    format,
                    timestampAdjuster);
        }

        return new BundledHlsMediaChunkExtractor(
                new HlsSubTsCheckMedia(sink, timestampAdjuster, extractorCount++, null,
                        chunkTracker, pcrLogger, ptsCapacitor),
                format,
                timestampAdjuster);
    }
}
