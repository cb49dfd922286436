/*
 * Demultiplexes an MPEG-2 transport stream by reading 188-byte packets into a large buffer and
 * handing each packet's payload to the TsPayloadReader registered for its PID in payloadReaders.
 * Readers are registered in two ways: init can add video readers up front from (stream type, PID)
 * pairs given by Factory, and SiListener replaces the elementary-stream readers each time the SI
 * monitor reports a new PMT. The first PMT update ends the tracks, and from then on read first
 * runs the duration reader, sends the seek map once, rewinds to the start once and serves
 * binary-search seeks before it parses packets. The reader map and its lock are shared with
 * PsiMonitor and DvbSiMonitor. init must run before read, because readers need the ExtractorOutput
 * it stores.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.IntDef;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.H262Reader;
import com.google.android.exoplayer2.extractor.ts.H264Reader;
import com.google.android.exoplayer2.extractor.ts.H265Reader;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.SeiReader;
import com.google.android.exoplayer2.extractor.ts.TsBinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ts.TsDurationReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TsUtil;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

import media.player.TdtParser;

/**
 * Extracts data from the MPEG-2 TS container format.
 */
public final class MultiProgramTsExtractor implements Extractor {

    public static final Logger logger = new Logger("SolviniaExo", "Extractor");

    /**
     * Factory for {@link MultiProgramTsExtractor} instances.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Modes for the extractor.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_MULTI_PMT, MODE_SINGLE_PMT, MODE_HLS})
    public @interface Mode {
    }

    /**
     * Multiple PMT mode.
     */
    public static final int MODE_MULTI_PMT = 0;

    /**
     * Single PMT mode.
     */
    public static final int MODE_SINGLE_PMT = 1;

    /**
     * HLS content.
     */
    public static final int MODE_HLS = 2;

    /**
     * Program number is unset.
     */
    public static final int PROG_NUMBER_UNSET = 0xFFFF;

    /**
     * Size of a TS packet in bytes.
     */
    public static final int TS_PACKET_SIZE = 188;

    /**
     * Begins with the sync byte
     */
    public static final int TS_SYNC_BYTE = 71; // 0x47
    /**
     * Transport Stream Type
     */
    public static final int TS_STREAM_TYPE_MPA = 3;
    /**
     * Values of the PMT stream_type field; init's pre-registration only acts on the H.262, H.264
     * and H.265 values.
     */
    public static final int TS_STREAM_TYPE_MPA_LSF = 4;
    public static final int TS_STREAM_TYPE_H262 = 2;
    public static final int TS_STREAM_TYPE_H264 = 27;
    public static final int TS_STREAM_TYPE_H265 = 36;
    public static final int TS_STREAM_TYPE_AC3 = 0x81;
    public static final int TS_STREAM_TYPE_E_AC3 = 0x87;
    public static final int TS_STREAM_TYPE_AC4 = 0xAC;
    public static final int TS_STREAM_TYPE_HDMV_DTS = 0x82;
    public static final int TS_STREAM_TYPE_DTS = 0x8A;
    public static final int TS_STREAM_TYPE_SPLICE_INFO = 0x86;
    public static final int TS_STREAM_TYPE_ID3 = 0x15;
    public static final int TS_STREAM_TYPE_TTXSUBS = 0x56;
    public static final int TS_STREAM_TYPE_DVBSUBS = 0x59;
    public static final int TS_STREAM_TYPE_AAC_ADTS = 0x0F;
    public static final int TS_STREAM_TYPE_AAC_LATM = 0x11;

    /**
     * Held while onUpdateEs removes readers from payloadReaders; the same lock is passed to both
     * monitors.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Filled with the stream-type groups copied by Factory.createExtractors.
     */
    public final List<int[]> selectionStreamTypes = new ArrayList<>();
    public final int mode;
    /**
     * Holds a single adjuster, fixed-size in single-PMT and HLS modes and growable in multi-PMT
     * mode; readers are always initialised with the adjuster at index 0, and seek resets every
     * adjuster in the list.
     */
    public final List<TimestampAdjuster> timestampAdjusters;
    public final TsPayloadReader.Factory payloadReaderFactory;
    /**
     * Room for 480 packets (90,240 bytes); sniff also borrows its array as peek space.
     */
    public final ParsableByteArray buffer;
    /**
     * Keyed by PID; read drops any packet whose PID has no entry here.
     */
    public final SparseArray<TsPayloadReader> payloadReaders;
    /**
     * Last 4-bit continuity counter seen per PID, cleared on every seek.
     */
    public final SparseIntArray continuityCounters;
    public final int durationSearchBytes;
    public final TsDurationReader durationReader;
    /**
     * PIDs registered from the latest PMT, so that the next PMT update can remove exactly those
     * readers.
     */
    public final SparseIntArray esPidStreamTypes;
    public final PsiMonitor psiMonitor;
    public final DvbSiMonitor siMonitor;
    public final TdtParser.UriHolder tuneInfo;
    /**
     * Pre-known (stream type, PID) pairs, only set by Factory when a PMT version is supplied.
     */
    public Pair<Integer, Integer>[] es;

    /**
     * Bytes skipped before a sync byte, counted only while no whole packet fits; in HLS mode more
     * than 376 bytes is a parse error.
     */
    public int skippedBytes;
    /**
     * Also serves as a flag: any value other than 32 makes init pre-register readers from es.
     */
    public int pmtVersion;
    public boolean seekMapSent;
    /**
     * Set when tracks end in a seekable non-HLS stream, so read rewinds to position 0 once.
     */
    public boolean seekPending;

    /**
     * Set only by the first onUpdateEs call, and never cleared in this class.
     */
    public boolean tracksEnded;
    /**
     * PCR PID passed to the duration reader and the binary-search seeker; starts at -1.
     */
    public int durationPcrPid;
    public TsBinarySearchSeeker seeker;
    public ExtractorOutput output;


    /**
     * Creates a new instance.
     */
    public MultiProgramTsExtractor() {
        this(0);
    }

    /**
     * Creates a new instance with the given flags on each TS packet.
     *
     * @param defaultTsPayloadReaderFlags A combination of {@link DefaultTsPayloadReaderFactory}
     *                                    {@code FLAG_*} values that control the behavior of the payload readers.
     */
    public MultiProgramTsExtractor(@DefaultTsPayloadReaderFactory.Flags int defaultTsPayloadReaderFlags) {
        // Defaults to single-PMT mode, no selected program and an empty tune info holder.
        this(MODE_SINGLE_PMT, defaultTsPayloadReaderFlags, PROG_NUMBER_UNSET, new TdtParser.UriHolder());
    }

    /**
     * Creates a new instance with the given mode, flags on each TS packet, program and tune info.
     *
     * @param mode                        Mode for the extractor. One of {@link #MODE_SINGLE_PMT}, {@link #MODE_MULTI_PMT} and {@link
     *                                    #MODE_HLS}.
     * @param defaultTsPayloadReaderFlags A combination of {@link DefaultTsPayloadReaderFactory}
     *                                    {@code FLAG_*} values that control the behavior of the payload readers.
     * @param program                     select PROGRAM
     * @param tuneInfo                    tdt parsed tune info
     */
    public MultiProgramTsExtractor(int mode, @DefaultTsPayloadReaderFactory.Flags int defaultTsPayloadReaderFlags,
                                   int program, TdtParser.UriHolder tuneInfo) {
        this(
                mode,
                new TimestampAdjuster(0),
                new DefaultTsPayloadReaderFactory(defaultTsPayloadReaderFlags),
                program,
                tuneInfo);
    }

    /**
     * Creates a new instance with the given mode, timestamp adjuster, factory to create payload
     * readers for each track id, program and tune info.
     *
     * @param mode                 Mode for the extractor. One of {@link #MODE_SINGLE_PMT}, {@link #MODE_MULTI_PMT} and {@link
     *                             #MODE_HLS}.
     * @param timestampAdjuster    Adjusts sample timestamps.
     * @param payloadReaderFactory Factory for injecting a custom set of payload readers.
     * @param program              select PROGRAM
     * @param tuneInfo             tdt parsed tune info
     */
    public MultiProgramTsExtractor(@Mode int mode, TimestampAdjuster timestampAdjuster,
                                   TsPayloadReader.Factory payloadReaderFactory, int program, TdtParser.UriHolder tuneInfo) {
        this.payloadReaderFactory = Assertions.checkNotNull(payloadReaderFactory);
        this.mode = mode;
        // Single-PMT and HLS modes share one adjuster in an immutable list; multi-PMT mode keeps a
        // mutable list.
        if (mode == MODE_SINGLE_PMT || mode == MODE_HLS) {
            timestampAdjusters = Collections.singletonList(timestampAdjuster);
        } else {
            timestampAdjusters = new ArrayList<>();
            timestampAdjusters.add(timestampAdjuster);
        }
        // 480 packets per fill cuts the number of input reads; read compacts the array once fewer
        // than 188 bytes of room remain past the read position.
        buffer = new ParsableByteArray(new byte[TS_PACKET_SIZE * 480], 0);
        new SparseBooleanArray();
        new SparseBooleanArray();
        payloadReaders = new SparseArray<>();
        continuityCounters = new SparseIntArray();
        // 112,800 bytes is 600 packets, searched by both the duration reader and the seeker.
        durationSearchBytes = 112800;
        durationReader = new TsDurationReader(durationSearchBytes);
        durationPcrPid = -1;
        // PMT versions are 5 bits wide, so 32 marks "no version yet".
        pmtVersion = 32;
        esPidStreamTypes = new SparseIntArray();

        // Both monitors get the extractor's own reader map and lock, and the PSI monitor also gets
        // the selected program number.
        psiMonitor = new PsiMonitor(payloadReaders, lock, program);
        siMonitor = new DvbSiMonitor(psiMonitor, payloadReaders, lock);
        this.tuneInfo = tuneInfo;

        resetMonitors();
    }

    /**
     * Called from the constructor, and init also resets the SI monitor directly before restarting
     * it.
     */
    public final void resetMonitors() {
        siMonitor.reset();
    }

    /**
     * Uses output and adjuster 0, so it only works after init has stored output. A track ID
     * increment of 8192 (2^13) exceeds every 13-bit PID, so IDs derived from different PIDs cannot
     * collide.
     */
    private void putPreEsReader(int pid, TsPayloadReader reader) {
        reader.init(timestampAdjusters.get(0), output,
                new TsPayloadReader.TrackIdGenerator(C.INDEX_UNSET, pid, 8192));
        payloadReaders.put(pid, reader);
    }

    @Override
    public void init(ExtractorOutput output) {
        // Stored first because putPreEsReader below passes output to each reader.
        this.output = output;
        siMonitor.reset();
        // Starts the SI monitor on the tune URI; the listener set next receives PMT and EPG
        // updates.
        siMonitor.init(1, tuneInfo.uri);
        siMonitor.setListener(new SiListener());

        // Pre-register video readers from the ES info given before the PMT arrives.
        if (pmtVersion != 32) {
            // Only video types get a reader here; other pairs are ignored. A later PMT listing the
            // same PID replaces the reader through put.
            for (Pair<Integer, Integer> pre : es) {
                switch (pre.first) {
                    case TS_STREAM_TYPE_H264:
                        putPreEsReader(pre.second, new PesReader(
                                new H264Reader(new SeiReader(new ArrayList<>()),
                                        false, false)));
                        break;
                    case TS_STREAM_TYPE_H265:
                        putPreEsReader(pre.second, new PesReader(new H265Reader(new SeiReader(new ArrayList<>()))));
                        break;
                    case TS_STREAM_TYPE_H262:
                        putPreEsReader(pre.second, new PesReader(new H262Reader()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        long inputLength = input.getLength();
        // Once tracks have ended, this branch does duration, seek map, rewind and seek work before
        // any packet is parsed.
        if (tracksEnded) {
            // We need to read the duration or to handle a pending seek.
            boolean canReadDuration = inputLength != -1 && mode != MODE_HLS;
            if (canReadDuration && !durationReader.isDurationReadFinished()) {
                return durationReader.readDuration(input, seekPosition, durationPcrPid);
            }

            // The seek map is sent once: a binary-search seeker if a duration was found, otherwise
            // an unseekable map.
            if (!seekMapSent) {
                seekMapSent = true;
                if (durationReader.getDurationUs() != C.TIME_UNSET) {
                    seeker = new TsBinarySearchSeeker(
                            durationReader.getPcrTimestampAdjuster(),
                            durationReader.getDurationUs(),
                            inputLength, durationPcrPid, durationSearchBytes);
                    output.seekMap(seeker.getSeekMap());
                } else {
                    output.seekMap(new SeekMap.Unseekable(durationReader.getDurationUs()));
                }
            }

            // seek(0, 0) clears buffer, counters and reader state; a seek to position 0 is only
            // requested if the input is not already there.
            if (seekPending) {
                seekPending = false;
                seek(0, 0);
                if (input.getPosition() != 0) {
                    seekPosition.position = 0;
                    return Extractor.RESULT_SEEK;
                }
            }

            if (seeker != null && seeker.isSeeking()) {
                return seeker.handlePendingSeek(input, seekPosition);
            }
        }

        boolean pendingNeedToRead = true;
        byte[] data = buffer.getData();
        // Shift the remaining bytes to the front.
        if (TS_PACKET_SIZE * 480 - buffer.getPosition() < TS_PACKET_SIZE) {
            int bytesLeft = buffer.bytesLeft();
            if (bytesLeft > 0) {
                System.arraycopy(data, buffer.getPosition(), data, 0, bytesLeft);
            }
            buffer.reset(data, bytesLeft);
        }

        // 1. Feed the buffer.
        while (buffer.bytesLeft() < TS_PACKET_SIZE) {
            int limit = buffer.limit();
            int read = input.read(data, limit, TS_PACKET_SIZE * 480 - limit);
            if (read == C.RESULT_END_OF_INPUT) {
                pendingNeedToRead = false;
                break;
            }
            buffer.setLimit(limit + read);
        }

        if (!pendingNeedToRead) {
            return RESULT_END_OF_INPUT;
        }

        // 2. Search for the next TS packet, discarding any preceding garbage.
        int position = buffer.getPosition();
        int limit = buffer.limit();
        int packetStartIndex =
                TsUtil.findSyncBytePosition(buffer.getData(), position, limit);

        // 3. Read the next TS packet.
        buffer.setPosition(packetStartIndex);
        int endOfPacketIndex = packetStartIndex + TS_PACKET_SIZE;
        // A packet that starts at a sync byte but runs past the buffered data counts its leading
        // bytes as skipped.
        if (endOfPacketIndex > limit) {
            skippedBytes += packetStartIndex - position;
            if (mode == MODE_HLS && skippedBytes > TS_PACKET_SIZE * 2) {
                throw ParserException.createForMalformedContainer("Cannot find sync byte. Most likely not a Transport Stream.", null);
            }
        } else {
            skippedBytes = 0;
        }

        int currentLimit = buffer.limit();
        // Position stays on the sync byte, so the next call sees fewer than 188 bytes left and
        // reads more before retrying.
        if (endOfPacketIndex > currentLimit) {
            logger.w("packet is too large");
            return Extractor.RESULT_CONTINUE;
        }

        // The 4 header bytes are sync, flags with the top PID bits, the low PID byte, and
        // scrambling, adaptation and continuity bits. Example: 0x47410015 has the payload unit
        // start bit set, PID 0x100, payload only, continuity counter 5.
        int header = buffer.readInt();

        // 0x800000 is the transport error indicator; the whole packet is skipped.
        if ((0x800000 & header) != 0) {
            buffer.setPosition(endOfPacketIndex);
            logger.w("packet is error");
            return Extractor.RESULT_CONTINUE;
        }

        boolean payloadUnitStartIndicator = (0x400000 & header) != 0;
        int pid = (0x1FFF00 & header) >> 8;
        boolean adaptationFieldExists = (header & 0x20) != 0;
        boolean payloadExists = (header & 0x10) != 0;

        TsPayloadReader payloadReader = null;
        if (payloadExists) {
            payloadReader = payloadReaders.get(pid);
        }

        if (payloadReader == null) {
            buffer.setPosition(endOfPacketIndex);
            // Returns 0, the same value as RESULT_CONTINUE.
            return 0;
        }

        if (mode != MODE_HLS) {
            // The default previous value is counter - 1, so the first packet of a PID always
            // counts as in sequence.
            int continuityCounter = header & 0xF;
            int previousCounter =
                    continuityCounters.get(pid, continuityCounter - 1);
            continuityCounters.put(pid, continuityCounter);
            // A repeated counter is dropped as a duplicate. A gap makes the reader seek to resync:
            // previous 14 then 0 fails because (14 + 1) & 0xF is 15, while previous 15 then 0
            // passes.
            if (previousCounter == continuityCounter) {
                buffer.setPosition(endOfPacketIndex);
                logger.w("duplicate packet");
                return 0;
            } else if (continuityCounter != ((previousCounter + 1) & 0xF)) {
                payloadReader.seek();
            }
        }

        // Skip the adaptation field.
        int packetHeaderFlags = payloadUnitStartIndicator ? TsPayloadReader.FLAG_PAYLOAD_UNIT_START_INDICATOR : 0;
        if (adaptationFieldExists) {
            // Reads the adaptation length, then tests bit 0x40 of the flags byte (random access
            // indicator) and skips the rest of the field.
            int adaptationFieldLength = buffer.readUnsignedByte();
            if (adaptationFieldLength > 0) {
                packetHeaderFlags |= (buffer.readUnsignedByte() & 0x40) != 0 ? TsPayloadReader.FLAG_RANDOM_ACCESS_INDICATOR : 0;
                buffer.skipBytes(adaptationFieldLength - 1);
            }
        }

        // Captured before consume, because consume can lead to onUpdateEs, which is the only place
        // tracksEnded becomes true.
        boolean wasTracksEnded = tracksEnded;
        // Limits the buffer to this packet so the reader cannot consume bytes of the next packet;
        // the full limit is restored right after.
        buffer.setLimit(endOfPacketIndex);
        DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
        payloadReader.consume(buffer, packetHeaderFlags);
        buffer.setLimit(currentLimit);

        if (mode != MODE_HLS && !wasTracksEnded && tracksEnded && inputLength != C.LENGTH_UNSET) {
            // Tracks have just ended: rewind to the start before handling duration and seeking.
            seekPending = true;
        }

        buffer.setPosition(endOfPacketIndex);

        return Extractor.RESULT_CONTINUE;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] peekBuffer = buffer.getData();

        // Note that this method assumes the stream is not interleaved with other streams.
        input.peekFully(peekBuffer, 0, TS_PACKET_SIZE * 3);
        for (int i = 0; i < TS_PACKET_SIZE; i++) {
            boolean isSync = true;
            for (int j = 0; j < 3; j++) {
                if (peekBuffer[i + j * TS_PACKET_SIZE] != TS_SYNC_BYTE) {
                    isSync = false;
                    break;
                }
            }
            if (isSync) {
                input.skipFully(i);
                return true;
            }
        }

        return false;
    }

    @Override
    public void release() {
        // Only the SI monitor is released.
        siMonitor.release();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Seeking is rejected in HLS mode.
        Assertions.checkState(mode != MODE_HLS);
        int timestampAdjustersCount = timestampAdjusters.size();
        for (int i = 0; i < timestampAdjustersCount; i++) {
            TimestampAdjuster timestampAdjuster = timestampAdjusters.get(i);
            // An adjuster is reset to timeUs when it has no offset yet, or when its offset is
            // non-zero and its first sample time differs from timeUs; adjusters with a zero offset
            // are left alone.
            boolean hasNotStartedFirstSample =
                    timestampAdjuster.getTimestampOffsetUs() == C.TIME_UNSET
                            || (timestampAdjuster.getTimestampOffsetUs() != 0
                            && timestampAdjuster.getFirstSampleTimestampUs() != timeUs);
            if (hasNotStartedFirstSample) {
                timestampAdjuster.reset(timeUs);
            }
        }
        // A time of 0, as in read's rewind, never starts a binary search.
        if (timeUs != 0 && seeker != null) {
            seeker.setSeekTargetUs(timeUs);
        }
        buffer.reset();
        continuityCounters.clear();
        for (int i = 0; i < payloadReaders.size(); i++) {
            payloadReaders.valueAt(i).seek();
        }
        skippedBytes = 0;
    }

    /**
     * Applies PMT updates from the SI monitor to the reader map and ends the tracks on the first
     * update.
     */
    public class SiListener implements SiMonitor.SiListener {

        @Override
        public void onUpdateEs(Psi.Pmt pmt) {
            // After tracks have ended, a PMT with the same version is ignored; before that, even a
            // version matching the Factory's pre-set one is processed.
            if (tracksEnded && pmtVersion == pmt.version) {
                return;
            }

            logger.i("Update ES");
            pmtVersion = pmt.version;

            // Only readers from the previous PMT are removed; pre-registered readers stay unless a
            // new entry overwrites their PID.
            for (int i = 0; i < esPidStreamTypes.size(); ++i) {
                int pid = esPidStreamTypes.keyAt(i);
                try (CloseableLock ignored = CloseableLock.lock(lock)) {
                    payloadReaders.remove(pid);
                }
            }
            esPidStreamTypes.clear();

            TimestampAdjuster timestampAdjuster = timestampAdjusters.get(0);

            for (EsInfo esInfo : pmt.esList) {

                TsPayloadReader payloadReader = payloadReaderFactory.createPayloadReader(
                        esInfo.streamType, esInfo.descriptorInfo);

                // Stream types the factory cannot read are skipped and not recorded in
                // esPidStreamTypes.
                if (payloadReader == null) {
                    continue;
                }

                esPidStreamTypes.put(esInfo.esPid, esInfo.streamType);

                payloadReader.init(timestampAdjuster, output, new TsPayloadReader.TrackIdGenerator(
                        pmt.progNumber, esInfo.esPid, 8192));

                logger.i("Add PES (type:%d, 0x%x)", esInfo.streamType, esInfo.esPid);
                payloadReaders.put(esInfo.esPid, payloadReader);
            }

            // endTracks is sent once; later PMT versions still swap readers but do not end tracks
            // again.
            if (!tracksEnded) {
                output.endTracks();
                tracksEnded = true;
            }
        }

        @Override
        public void onUpdateEpg() {
            logger.i("on update EPG");
        }
    }

    /**
     * {@link ExtractorsFactory} for {@link MultiProgramTsExtractor} instances.
     */
    public static class Factory implements ExtractorsFactory {
        /**
         * Stream-type groups for setProgramSelectionStreamType; 2, 3, 4 and 27 match the H262,
         * MPA, MPA_LSF and H264 constants above.
         */
        public static final int[] MPEG2VIDEO = {2};
        public static final int[] MPEG2AUDIO = {3, 4};
        public static final int[] MPEG24VIDEO = {2, 16, 27};

        /**
         * Defaults to 0, MODE_MULTI_PMT, while the no-argument extractor constructor uses
         * single-PMT mode.
         */
        public int mode;
        public int defaultTsPayloadReaderFlags;
        public int program = PROG_NUMBER_UNSET;
        public int[][] selectionStreamTypes = new int[0][];

        /**
         * 32 means no pre-ES info; createExtractors only copies version and es when it differs.
         */
        public int version = 32;
        public Pair<Integer, Integer>[] es;
        public TdtParser.UriHolder tuneInfo;

        /**
         * Clears any program chosen with setProgram and requires at least one group, else throws
         * IllegalArgumentException.
         */
        public Factory setProgramSelectionStreamType(int[]... selections) {
            program = PROG_NUMBER_UNSET;
            if (selections.length != 0) {
                this.selectionStreamTypes = selections;
            } else {
                throw new IllegalArgumentException();
            }
            return this;
        }

        public Factory setProgram(int prog) {
            program = prog;
            return this;
        }

        public void setTSMode(@Mode int mode) {
            this.mode = mode;
        }

        public void setDefaultTsPayloadReaderFlags(@DefaultTsPayloadReaderFactory.Flags int flags) {
            this.defaultTsPayloadReaderFlags = flags;
        }

        /**
         * Each pair is (stream type, PID), as read by the extractor's init.
         */
        public Factory setPreEsInfo(int version, Pair<Integer, Integer>... es) {
            this.version = version;
            this.es = es;
            return this;
        }

        public Factory setTuneInformation(TdtParser.UriHolder tuneInfo) {
            this.tuneInfo = tuneInfo;

            return this;
        }

        @Override
        public Extractor[] createExtractors() {

            @SuppressWarnings({"null", "ConstantConditions"})
            MultiProgramTsExtractor extractor = new MultiProgramTsExtractor(mode, defaultTsPayloadReaderFlags, program,
                    (tuneInfo == null) ? new TdtParser.UriHolder() : tuneInfo);

            for (int[] types : selectionStreamTypes) {
                extractor.selectionStreamTypes.add(types);
            }

            if (version != 32) {
                extractor.pmtVersion = version;
                extractor.es = this.es;
            }
            return new Extractor[]{extractor};
        }
    }
}
