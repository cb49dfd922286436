/*
 * Demultiplexes an MPEG transport stream for ExoPlayer: read pulls bytes into a 9400-byte packet
 * buffer, aligns on the sync byte and hands each 188-byte packet's payload to the reader
 * registered for its PID. The PAT reader installed by resetState registers a PMT reader per
 * program, and each PMT reader creates elementary stream readers, records them in the shared PID
 * maps and ends the tracks once every expected PMT is parsed. After that, read first lets the
 * duration reader probe the input, then publishes a seek map and may seek back to byte 0. Along
 * the way it tracks the PCR of the PCR PID to catch timestamp jumps and to steer reconnects
 * announced through the notify connector, resetting readers and timestamp adjusters when needed. A
 * nested factory builds configured instances, and PmtTrackMap keeps track IDs stable when a PMT is
 * parsed again after a reset.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.VendorC;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.VendorExtractorsFactory;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.DataSpecHolder;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPacketReadingListener;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.H262Reader;
import com.google.android.exoplayer2.extractor.ts.H264Reader;
import com.google.android.exoplayer2.extractor.ts.H265Reader;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.PesReaderAdditions;
import com.google.android.exoplayer2.extractor.ts.TsBinarySearchSeekers;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TsUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import tv.solvinia.mytvonline.exolib.util.FixedCircularArrayDeque;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;
import tv.solvinia.mytvonline.exolib.util.Utils;

import media.player.DeviceQuirks;
import media.player.TdtParser;

/**
 * Implements the notify listener so a connected input can post reopen and reset requests; notify
 * only stores them in fields, and read acts on them during its next call.
 */
public final class SolviniaTsExtractor implements Extractor, NotifyConnector.NotifyListener<List> {
    /** Packet size in bytes. */
    public static final int TS_PACKET_SIZE = 188;

    /** Modes of the extractor. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    /** Mode for streams with several PMTs, each with its own timestamp adjuster. */
    public static final int MODE_MULTI_PMT = 0;

    /** Mode that ends the tracks after the first PMT. */
    public static final int MODE_SINGLE_PMT = 1;

    /** Mode for HLS. */
    public static final int MODE_HLS = 2;

    /**
     * Codes accepted by notify: EXCEED_POSITION expects a list whose element 1 is the next open
     * position, REOPEN_ANOTHER_SOCKET expects position, DataSpec and one of the two
     * REOPEN_ANOTHER_SOCKET_ARG values in that order, and RESET_TRACK needs no argument.
     */
    public static final int NOTIFY_EXCEED_POSITION = 1;
    public static final int NOTIFY_REOPEN_ANOTHER_SOCKET = 2;
    public static final int NOTIFY_RESET_TRACK = 3;
    /**
     * Values of the third REOPEN_ANOTHER_SOCKET element: NEXT_STREAM hands the new DataSpec out
     * through the DataSpecHolder when the input reports -3, while REOPEN only seeks back to the
     * stored position.
     */
    public static final long REOPEN_ANOTHER_SOCKET_ARG_NEXT_STREAM = 1L;
    public static final long REOPEN_ANOTHER_SOCKET_ARG_REOPEN = 2L;

    /**
     * stream_type values compared with the 8-bit type field of each PMT entry; they choose payload
     * readers, the keyframe PID and which tracks PmtTrackMap records.
     */
    public static final int TS_STREAM_TYPE_AAC_ADTS = 15;
    public static final int TS_STREAM_TYPE_AAC_LATM = 17;
    public static final int TS_STREAM_TYPE_AC3 = 129;
    public static final int TS_STREAM_TYPE_AC4 = 172;
    public static final int TS_STREAM_TYPE_DTS = 138;
    public static final int TS_STREAM_TYPE_DVBSUBS = 89;
    public static final int TS_STREAM_TYPE_E_AC3 = 135;
    public static final int TS_STREAM_TYPE_H262 = 2;
    public static final int TS_STREAM_TYPE_H264 = 27;
    public static final int TS_STREAM_TYPE_H265 = 36;
    public static final int TS_STREAM_TYPE_HDMV_DTS = 0x82;
    public static final int TS_STREAM_TYPE_ID3 = 21;
    public static final int TS_STREAM_TYPE_MPA = 3;
    public static final int TS_STREAM_TYPE_MPA_LSF = 4;

    /** A SCTE-35 splice_info_section stream type. */
    public static final int TS_STREAM_TYPE_SPLICE_INFO = 0x86;
    /**
     * The teletext and DVB subtitle types reuse the values of the descriptor tags 0x56 and 0x59
     * whose branches in PmtReader set them.
     */
    public static final int TS_STREAM_TYPE_TTXSUBS = 86;

    /** Synchronization byte. */
    public static final int TS_SYNC_BYTE = 71; // ASCII 'G'.

    /**
     * Holds one adjuster in single-PMT and HLS modes, as an immutable singleton list; in multi-PMT
     * mode PmtReader appends one for each further program. Index 0 is the one PCR values and reset
     * timestamps are read from.
     */
    public final List<TimestampAdjuster> timestampAdjusters;
    public final Logger log = new Logger("SampleExo", "SampleExtract");
    public final boolean durationProbeEnabled;
    public final TsPayloadReader.Factory payloadReaderFactory;
    public final int mode;
    public final boolean ptsCheckEnabled;

    /**
     * Holds up to 9400 bytes, 50 packets; position marks the next byte to parse and limit the end
     * of bytes read so far. sniff also borrows its array to peek 940 bytes.
     */
    public final ParsableByteArray packetBuffer;
    /**
     * Keyed by the PMT track key (the PID, or the stream type in HLS) so a repeated PMT entry is
     * not set up twice; resetState clears it.
     */
    public final SparseBooleanArray seenPids;
    /**
     * Keyed by elementary PID and left alone by resetState, so read can tell media PIDs, which
     * wait for the end of tracks, from section PIDs.
     */
    public final SparseBooleanArray activePids;
    /**
     * Holds the PAT reader on PID 0, the PMT section readers and the elementary stream readers; a
     * packet whose PID has no entry is dropped.
     */
    public final SparseArray<TsPayloadReader> payloadReaders; // Indexed by pid
    /**
     * Stream type per elementary PID, scanned in ascending key order by the keyframe search.
     */
    public final SparseIntArray streamTypes;
    /**
     * Stream time watchers, created only for a PES PID that also carries the PCR.
     */
    public final SparseArray<DefaultTsPacketReadingListener> packetListeners;
    public final PmtTrackMap trackMap;

    /**
     * Last continuity counter per PID; seek clears it so the first packet afterwards is never
     * taken for a repeat or a gap.
     */
    public final SparseIntArray continuityCounters;
    public final boolean skipToKeyframe;
    public BinarySearchSeeker seeker;
    /**
     * Passed to the duration reader as its expected duration; setBufferSizeForReader changes it by
     * codec when a video reader is created.
     */
    public long expectedBufferSize = 655360;
    public ExtractorOutput extractorOutput;
    public OverflowTsDurationReader durationReader;
    public TsPayloadReader id3Reader;
    /**
     * Becomes true once endTracks has been called; from then on read runs the duration probe and
     * seek map setup, and media packets reach their readers.
     */
    public boolean tracksReady;
    /**
     * Approximate packet count: each input read adds its byte count divided by 188, dropping the
     * remainder. Compared with packetsAtLastPcr to notice a missing PCR.
     */
    public long packetCount;
    /**
     * PID named by the last PMT as carrying the PCR, or -1 before any PMT; PmtReader writes it
     * directly.
     */
    public int pcrPid;
    public boolean seekMapSet;
    /**
     * keyframeFound ends the keyframe search; keyframeCandidateCount counts packets of the chosen
     * video PID seen during it.
     */
    public boolean keyframeFound;
    public long keyframeCandidateCount;
    /**
     * Number of PMTs still expected: PatReader adds one per program and PmtReader counts down,
     * ending tracks at zero in multi-PMT mode.
     */
    public int pmtCount;
    /**
     * Last PMT PID seen; resetReaders uses it to reinstall a PMT reader.
     */
    public int pmtPid;
    /**
     * Bytes skipped looking for a sync byte while no whole packet was buffered; only HLS mode
     * gives up on it.
     */
    public int syncSkipBytes;
    /**
     * Holds the PCR base last accepted, in 90 kHz ticks, or C.TIME_UNSET; each new PCR is compared
     * with it to detect jumps and to judge a reopen.
     */
    public long lastPts;
    /**
     * Newest PCR base read, or C.TIME_UNSET when the adaptation field carried none.
     */
    public long lastPcrPts;
    /**
     * Value of packetCount when the last valid PCR was read.
     */
    public long packetsAtLastPcr;
    public NotifyConnector<List> notifyConnector;
    /**
     * Set by a reopen notification or whenever read asks for a corrective seek; while it is set,
     * the next PCR decides whether the new position lines up with lastPts.
     */
    public boolean reopenPending;
    public long reopenPosition;
    /**
     * Position from the last EXCEED_POSITION notification; read seeks there when the input returns
     * -2.
     */
    public long nextOpenPosition;
    /**
     * read clears it before filling the buffer, so only a value stored by notify after that point
     * reaches the -3 branch.
     */
    public DataSpec pendingDataSpec;
    public long reopenMode;
    public Uri uri;
    /**
     * Request to rebuild readers, set by notify, by a failed stream time check or by a long
     * absence of PCR; read honours it at the start of its next call, before reading bytes.
     */
    public boolean resetTracks;
    /**
     * Set when the tracks end with a known input length; the next read call seeks to byte 0.
     */
    public boolean pendingSeekToStart;
    /**
     * While true together with reopenPending, every packet is dropped until a PCR arrives close
     * enough to lastPts.
     */
    public boolean needsResync;

    /**
     * The first adjuster's last adjusted timestamp passes through this before resetReaders, and it
     * is reset after each such reset and on seek.
     */
    public final Utils.LongCapacitor timestampCapacitor = new Utils.LongCapacitor(1500 * 1000);


    /**
     * Defaults to single-PMT mode, reader flags 0, the PTS jump check on and keyframe skipping
     * off.
     */
    public SolviniaTsExtractor(boolean durationProbeEnabled) {
        this(
                durationProbeEnabled,
                0, true, false);
    }

    /**
     * Single-PMT mode with the given payload reader flags.
     */
    public SolviniaTsExtractor(boolean durationProbeEnabled,
                               @DefaultTsPayloadReaderFactory.Flags int defaultTsPayloadReaderFlags, boolean ptsCheckEnabled,
                               boolean skipToKeyframe) {
        this(
                durationProbeEnabled,
                MODE_SINGLE_PMT, defaultTsPayloadReaderFlags, ptsCheckEnabled, skipToKeyframe);
    }

    /**
     * Builds the payload reader factory from the flags and starts with an adjuster whose first
     * sample timestamp is 0.
     */
    public SolviniaTsExtractor(boolean durationProbeEnabled,
                               @Mode int mode,
                               @DefaultTsPayloadReaderFactory.Flags int defaultTsPayloadReaderFlags,
                               boolean ptsCheckEnabled,
                               boolean skipToKeyframe) {
        this(
                durationProbeEnabled, mode, new TimestampAdjuster(0),
                VendorExtractorsFactory.payloadReaderFactory(defaultTsPayloadReaderFlags), ptsCheckEnabled, skipToKeyframe);
    }

    /**
     * Main constructor; resetState at its end installs the initial readers and the PAT reader, so
     * the extractor can start reading after init.
     */
    public SolviniaTsExtractor(boolean durationProbeEnabled,
                               @Mode int mode,
                               TimestampAdjuster timestampAdjuster,
                               TsPayloadReader.Factory payloadReaderFactory,
                               boolean ptsCheckEnabled,
                               boolean skipToKeyframe) {
        new FixedCircularArrayDeque<>(16);
        this.durationProbeEnabled = durationProbeEnabled;
        this.payloadReaderFactory = Assertions.checkNotNull(payloadReaderFactory);
        this.mode = mode;
        // In single-PMT and HLS modes the list is fixed at one adjuster; PmtReader appends only in
        // multi-PMT mode, where the list is a growable ArrayList.
        if (mode == MODE_SINGLE_PMT || mode == MODE_HLS) {
            timestampAdjusters = Collections.singletonList(timestampAdjuster);
        } else {
            timestampAdjusters = new ArrayList<>();
            timestampAdjusters.add(timestampAdjuster);
        }
        this.ptsCheckEnabled = ptsCheckEnabled;
        this.skipToKeyframe = skipToKeyframe;
        // 9400 bytes hold 50 whole packets; read compacts the array when less than one packet of
        // room remains.
        packetBuffer = new ParsableByteArray(new byte[9400], 0);
        seenPids = new SparseBooleanArray();
        activePids = new SparseBooleanArray();
        payloadReaders = new SparseArray<>();
        streamTypes = new SparseIntArray();
        packetListeners = new SparseArray<>();
        trackMap = new PmtTrackMap();
        continuityCounters = new SparseIntArray();
        // Default duration reader; updateInput or the factory may replace it.
        this.durationReader = new DefaultOverflowTsDurationReader(durationProbeEnabled);
        pcrPid = -1;
        lastPts = C.TIME_UNSET;
        resetState();

        if (log.isEnableD()) {
            log.d("Create SampleTs Extractor");
        }
    }

    /**
     * Converts 90 kHz ticks to microseconds, multiplying first to keep precision: 900,000 ticks
     * give 900,000 × 1,000,000 / 90,000 = 10,000,000 µs, which is 10 s. A 33-bit PCR times one
     * million still fits in a long.
     */
    public static long ptsToUs(long pts) {
        return pts * 1000000 / 90000L;
    }

    /**
     * Registers as listener only when a connector was set before init, as the factory does right
     * after construction, and restarts the keyframe search and packet count.
     */
    @Override
    public void init(ExtractorOutput output) {
        if (notifyConnector != null) {
            notifyConnector.setListener(this);
        }
        extractorOutput = output;
        keyframeFound = false;
        keyframeCandidateCount = 0;
        packetCount = 0;
    }

    /**
     * The holder created here is discarded, so a DataSpec handed out on a NEXT_STREAM reopen
     * reaches only callers of the three-argument form.
     */
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return read(input, seekPosition, new DataSpecHolder());
    }

    /**
     * Detaches from the connector set before init, if any.
     */
    @Override
    public void release() {
        if (notifyConnector != null) {
            notifyConnector.removeListener();
        }
    }

    /**
     * Assertions.checkState throws in HLS mode. Each adjuster is reset to timeUs when it has no
     * offset yet, or when its offset is nonzero and its first sample time differs from timeUs; an
     * adjuster with offset 0 keeps its state. Then per-packet state is cleared and every reader
     * seeks, while readers, PID maps and tracks stay in place.
     */
    @Override
    public void seek(long position, long timeUs) {
        if (log.isEnableI()) {
            log.i("seek(%d, %d)", position, timeUs);
        }
        Assertions.checkState(mode != MODE_HLS);
        int timestampAdjustersCount = timestampAdjusters.size();
        for (int i = 0; i < timestampAdjustersCount; i++) {
            TimestampAdjuster timestampAdjuster = timestampAdjusters.get(i);
            boolean hasNotStarted =
                    timestampAdjuster.getTimestampOffsetUs() == C.TIME_UNSET
                            || (timestampAdjuster.getTimestampOffsetUs() != 0
                            && timestampAdjuster.getFirstSampleTimestampUs() != timeUs);
            if (hasNotStarted) {
                timestampAdjuster.reset(timeUs);
            }
        }
        timestampCapacitor.reset();

        // timeUs 0 is also what the seek to start passes, and it sets no binary search target.
        if (timeUs != 0 && this.seeker != null) {
            this.seeker.setSeekTargetUs(timeUs);
        }
        packetCount = 0;
        keyframeFound = false;
        keyframeCandidateCount = 0;
        // Buffered bytes belong to the old position, so they are dropped.
        packetBuffer.reset(0);
        continuityCounters.clear();
        lastPts = C.TIME_UNSET;
        for (int i = 0; i < payloadReaders.size(); i++) {
            payloadReaders.valueAt(i).seek();
        }
        syncSkipBytes = 0;
    }

    /**
     * Peeks 940 bytes (5 packets) into the packet buffer and tries each start offset below 188,
     * needing the sync byte at offset, offset+188 and so on up to offset+752; for offset 4 these
     * are bytes 4, 192, 380, 568 and 756. On a match the input skips to that offset.
     */
    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] buffer = packetBuffer.getData();
        input.peekFully(buffer, 0, TS_PACKET_SIZE * 5);
        // Check SYNC_PATTERNs in the first 188 bytes and the rest of the bytes every 188 bytes.
        for (int startPosCandidate = 0; startPosCandidate < TS_PACKET_SIZE; startPosCandidate++) {
            boolean isSyncPatternValid = true;
            for (int j = 0; j < 5; j++) {
                if (buffer[startPosCandidate + j * TS_PACKET_SIZE] != TS_SYNC_BYTE) {
                    isSyncPatternValid = false;
                    break;
                }
            }
            if (isSyncPatternValid) {
                input.skipFully(startPosCandidate);
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores values for read to act on. List elements are cast by position, so a caller must
     * send Longs and a DataSpec in the order read here.
     */
    @Override
    public void notify(int what, List arg) {
        if (log.isEnableI()) {
            log.i("On NotifyConnector(%d) %d", what, arg == null ? -1 : arg.get(0));
        }
        if (what == NOTIFY_EXCEED_POSITION) {
            Long nextOffset = (Long) arg.get(0);
            Long nextCurrent = (Long) arg.get(1);
            if (log.isEnableI()) {
                log.i("Next open %d / %d", nextCurrent, nextOffset);
            }
            // Only element 1 is kept; element 0 is logged.
            nextOpenPosition = nextCurrent;
        }
        if (what == NOTIFY_REOPEN_ANOTHER_SOCKET) {
            reopenPending = true;

            reopenPosition = (Long) arg.get(0);
            pendingDataSpec = (DataSpec) arg.get(1);
            reopenMode = (Long) arg.get(2);
        }
        if (what == NOTIFY_RESET_TRACK) {
            if (log.isEnableI()) {
                log.i("Reset All Track!");
            }
            resetTracks = true;
        }
    }

    /**
     * Only the URI is used: with duration probing on and the current duration reader not belonging
     * to this URI, obtainInstance supplies one for it, receiving the old reader.
     */
    public void updateInput(DataSpec dataSpec, long positionUs, com.google.android.exoplayer2.Format format,
                            TimestampAdjuster timestampAdjuster, ExtractorInput input) {
        if (log.isEnableD()) {
            log.d("updateInput - %s",
                    dataSpec.uri);
        }
        uri = dataSpec.uri;
        if (durationProbeEnabled && !durationReader.ofUri(uri)) {
            durationReader = OverflowTsDurationReader.obtainInstance(durationReader, uri);
        }
    }

    /**
     * Does one step per call: post-track work (duration probe, seek map, seek to start, binary
     * search), a requested reset, then at most one 188-byte packet. Returns RESULT_SEEK with
     * seekPosition set for reopen and resync moves, RESULT_END_OF_INPUT at end of input and
     * RESULT_CONTINUE otherwise.
     */
    public int read(ExtractorInput input, PositionHolder seekPosition, DataSpecHolder dataSpecHolder) throws IOException {
        final long inputLength = input.getLength();

        if (tracksReady) {
            // With a known length outside HLS, calls are spent on the duration probe until it
            // reports finished; only then is the seek map built.
            if (inputLength != C.LENGTH_UNSET && mode != MODE_HLS && !durationReader.isDurationReadFinished()) {
                durationReader.setExpectedDuration(expectedBufferSize);
                return durationReader.readDuration(input, seekPosition, pcrPid);
            }
            input.getPosition();
            // Built once: with a known duration, a binary search seeker over the PCR PID with
            // 112,800 bytes (600 packets) as its last size argument; otherwise an unseekable map
            // carrying the duration.
            if (!seekMapSet) {
                seekMapSet = true;
                if (durationReader.getDurationUs() != C.TIME_UNSET) {
                    seeker =
                            TsBinarySearchSeekers.create(
                                    durationReader.getPcrTimestampAdjuster(),
                                    durationReader.getDurationUs() /* duration */,
                                    inputLength,
                                    pcrPid,
                                    TS_PACKET_SIZE * 600,
                                    durationReader.isDetectedOverflowPcr());
                    extractorOutput.seekMap(seeker.getSeekMap());
                } else {
                    extractorOutput.seekMap(new SeekMap.Unseekable(durationReader.getDurationUs()));
                }
            }
            // Re-reads from byte 0 so media packets that went by before the tracks existed get
            // decoded; a seek is issued only when the input is not already at 0.
            if (pendingSeekToStart) {
                log.i("pending Seek to Start!");
                pendingSeekToStart = false;
                seek(0, 0);
                if (input.getPosition() != 0) {
                    seekPosition.position = 0;
                    return Extractor.RESULT_SEEK;
                }
            }
            // An ongoing binary search seek takes over the call until it finishes.
            if (seeker != null && seeker.isSeeking()) {
                return seeker.handlePendingSeek(input, seekPosition);
            }
        }

        // Rebuilds readers at the top of a call, so no packet is half-parsed during a reset;
        // adjusters restart from the capacitor's output for the last adjusted time, and resetState
        // reinstalls the PAT reader so PAT and PMT are parsed again.
        if (resetTracks) {
            resetTracks = false;
            resetReaders(timestampCapacitor.input(timestampAdjusters.get(0).getLastAdjustedTimestampUs()));
            timestampCapacitor.reset();
            resetState();
            log.i("ResetPayloadReader in read");
            return RESULT_CONTINUE;
        }

        pendingDataSpec = null;

        byte[] data = packetBuffer.getData();
        // Compacts when fewer than 188 bytes of room remain after the read position, moving the
        // unread tail to the front: position 9300 with limit 9400 leaves 100 bytes, copied to
        // 0..99 with limit 100.
        if (9400 - packetBuffer.getPosition() < TS_PACKET_SIZE) {

            int bytesLeft = packetBuffer.bytesLeft();
            if (bytesLeft > 0) {
                System.arraycopy(data, packetBuffer.getPosition(), data, 0, bytesLeft);
            }
            packetBuffer.reset(data, bytesLeft);
        }

        // Read more bytes until we have at least one packet.
        int bytesRead = 0;
        // Loops until a whole packet is buffered; end of input and the input-specific codes -2 and
        // -3 break out with no packet parsed and are handled right after.
        while (packetBuffer.bytesLeft() < TS_PACKET_SIZE) {
            int limit = packetBuffer.limit();
            int readLength = 9400 - limit;
            int read = input.read(data, limit, readLength);
            if (read == C.RESULT_END_OF_INPUT) {
                bytesRead = C.RESULT_END_OF_INPUT;
                break;
            }
            else if (read == -2) { // read position exceeded
                bytesRead = -2;
                break;
            }
            else if (read == -3) { // stream ended, a reopen may be pending
                bytesRead = -3;
                break;
            }

            packetBuffer.setLimit(limit + read);
            packetCount += read / TS_PACKET_SIZE;
        }

        // -2 seeks to the position from the last EXCEED_POSITION notification and arms resync, so
        // packets wait for a PCR check.
        if (bytesRead == C.RESULT_END_OF_INPUT) {
            return Extractor.RESULT_END_OF_INPUT;
        } else if (bytesRead == -2) {
            seekPosition.position = nextOpenPosition;
            if (log.isEnableI()) {
                log.i("input pos=%d, exeed pos=%d", input.getPosition(), nextOpenPosition);
            }
            reopenPending = true;
            needsResync = true;
            return Extractor.RESULT_SEEK;
        } else if (bytesRead == -3) {
            // Without a pending DataSpec the call returns CONTINUE and the next call reads again.
            // NEXT_STREAM passes the DataSpec out and forgets lastPts, so the next PCR is accepted
            // as it is; REOPEN keeps lastPts, so the next PCR is judged against the old time.
            if (pendingDataSpec != null) {
                if (reopenMode == REOPEN_ANOTHER_SOCKET_ARG_NEXT_STREAM) {
                    if (log.isEnableI()) {
                        log.i("Updated new dataspec : %s", pendingDataSpec);
                    }
                    dataSpecHolder.dataspec = pendingDataSpec;

                    seekPosition.position = reopenPosition;
                    lastPts = C.TIME_UNSET;
                    reopenPending = true;
                    needsResync = true;

                    return Extractor.RESULT_SEEK;
                } else if (reopenMode == REOPEN_ANOTHER_SOCKET_ARG_REOPEN) {
                    if (log.isEnableI()) {
                        log.i("Socket closed, Reopen to %d", reopenPosition);
                    }
                    seekPosition.position = reopenPosition;
                    reopenPending = true;
                    needsResync = true;

                    return Extractor.RESULT_SEEK;
                }
            }

            return Extractor.RESULT_CONTINUE;
        }

        // Moves to the first sync byte from the read position on; the bytes skipped are only
        // counted while no whole packet fits after that byte.
        int searchStart = packetBuffer.getPosition();
        int limit = packetBuffer.limit();
        int syncBytePosition =
                TsUtil.findSyncBytePosition(packetBuffer.getData(), searchStart, limit);
        packetBuffer.setPosition(syncBytePosition);

        int endOfPacketCandidate = syncBytePosition + TS_PACKET_SIZE;
        // Example: a sync byte at 9200 with limit 9300 leaves no whole packet, so its skipped
        // bytes are counted and the call returns CONTINUE to read more.
        if (endOfPacketCandidate > limit) {
            syncSkipBytes += syncBytePosition - searchStart;

            // In HLS mode, give up when no sync byte shows up within two packets.
            if (mode == MODE_HLS && syncSkipBytes > TS_PACKET_SIZE * 2) {
                throw new ParserException(
                        "Cannot find sync byte. Most likely not a Transport Stream.", /* cause= */ null);
            }
        } else {
            syncSkipBytes = 0;
        }

        // Saves the current limit so it can be restored after the reader has been limited to one
        // packet.
        int positionBeforeParse = packetBuffer.limit();
        if (endOfPacketCandidate > positionBeforeParse) {
            return RESULT_CONTINUE;
        }

        // Reads the 4-byte header: bit 23 transport_error_indicator, bit 22
        // payload_unit_start_indicator, bits 8 to 20 the 13-bit PID, bit 5 adaptation field, bit 4
        // payload, bits 0 to 3 continuity counter.
        int tsPacketHeader = packetBuffer.readInt();

        // Skip packets with errors, as they are likely corrupt/unusable
        if ((tsPacketHeader & 0x800000) != 0) {
            packetBuffer.setPosition(endOfPacketCandidate);
            return RESULT_CONTINUE;
        }

        int packetFlags = (tsPacketHeader & 0x400000) != 0 ? TsPayloadReader.FLAG_PAYLOAD_UNIT_START_INDICATOR : 0;

        // Example: header 0x47410012 gives PID 0x100, unit start set, payload only and continuity
        // counter 2.
        int pid = (tsPacketHeader & 0x001FFF00) >> 8;

        boolean hasAdaptationField = (tsPacketHeader & 0x00000020) != 0;
        boolean hasPayload = (tsPacketHeader & 0x00000010) != 0;
        // Packets without payload get no reader, so they skip the continuity check and are dropped
        // after PCR handling.
        TsPayloadReader payloadReader = hasPayload ? payloadReaders.get(pid) : null;


        // Check continuity counters and the PCR, except in HLS mode.
        if (mode != MODE_HLS) {
            if (payloadReader != null) {
                int continuityCounter = tsPacketHeader & 0x0000000F;

                // Defaults to the counter minus one so a PID's first packet is in sequence.
                // Counter 15 followed by 0 passes since (15+1)&0x0F is 0; the same counter twice
                // is a repeat; any other value is a gap that makes the reader drop its partial
                // unit.
                int previousCounter = continuityCounters.get(pid, continuityCounter - 1);
                continuityCounters.put(pid, continuityCounter);
                if (previousCounter == continuityCounter) {
                    // Repeated packet.
                    packetBuffer.setPosition(endOfPacketCandidate);
                    return RESULT_CONTINUE;
                } else if (continuityCounter != ((previousCounter + 1) & 0x0F)) {
                    payloadReader.seek();
                }
            }

            // Read the PCR and correct discontinuities of the stream.
            if (pid == pcrPid && hasAdaptationField) {
                int position = packetBuffer.getPosition();
                lastPcrPts = readPcrFromPacket(packetBuffer);
                // C.TIME_UNSET is negative, so only a PCR that is present and nonzero gets past
                // this check.
                if (lastPcrPts > 0) {
                    packetsAtLastPcr = packetCount;
                    // The watcher exists only when the PCR PID is also an elementary stream; a
                    // failed stream time check schedules a full reset for the next call.
                    DefaultTsPacketReadingListener pidReader = packetListeners.get(pid);
                    if (pidReader != null) {
                        long pts = timestampAdjusters.get(0).adjustTsTimestamp(lastPcrPts);
                        boolean isSyncStream = pidReader.checkStreamTime(pts);
                        if (!isSyncStream) {
                            log.w("Found Illegal Stream time");
                            resetTracks = true;
                        }
                    }

                    // Computed before the branches so every reset below restarts adjusters from
                    // the same value.
                    long lastAdjusted = timestampCapacitor.input(timestampAdjusters.get(0).getLastAdjustedTimestampUs());
                    if (log.isEnableD() && VendorC.Utils.FrequencyControl.freq(this, 477L, 1500L)) {
                        log.d("PCR : %d / PTS : %d", DeviceQuirks.usToMs(ptsToUs(lastPcrPts)), lastPcrPts / 1000L);
                    }
                    // After a reopen, the first PCR decides: one behind lastPts, or more than 6 s
                    // ahead of it, leads to a corrective seek or a wait, and anything in between
                    // ends the reopen and resets the readers. With lastPts unset, as after a
                    // NEXT_STREAM switch, both comparisons fail and the last branch runs straight
                    // away.
                    if (reopenPending) {
                        if (lastPts > lastPcrPts) {
                            if (log.isEnableD()) {
                                log.d("PCR old... %d/%d", DeviceQuirks.usToMs(ptsToUs(lastPts)), DeviceQuirks.usToMs(ptsToUs(lastPcrPts)));
                            }
                            // Only when more than 60 seconds behind.
                            if (ptsToUs(lastPts) > ptsToUs(lastPcrPts) + 60 * 1000000L) {
                                if (log.isEnableI()) {
                                    log.i("PCR so old, try Reconnect");
                                }
                                // Example: lastPts at 100 s and a PCR at 30 s give a 70 s gap;
                                // calcTimeToOffset converts 70,000,000 µs, and half its result is
                                // added to the current position to move forward toward lastPts.
                                long diff = ptsToUs(lastPts) - ptsToUs(lastPcrPts);
                                long calcD = durationReader.calcTimeToOffset(diff);
                                if (log.isEnableI()) {
                                    log.d("offset = %d", calcD);
                                }

                                // The seek distance is half the byte offset that calcTimeToOffset
                                // returns for the gap. When position plus that half reaches or
                                // passes the known length, the target becomes 60 packets (11,280
                                // bytes) before the end, and never below 0.
                                if (input.getLength() != C.LENGTH_UNSET && input.getLength() <= (input.getPosition() + (calcD / 2L))) {
                                    log.w("Illegal Offset position!, so offset to end position");
                                    seekPosition.position = Math.max(0, input.getLength() - TS_PACKET_SIZE * 60);
                                }
                                else {
                                    seekPosition.position = input.getPosition() + (calcD / 2L);
                                }

                                packetBuffer.reset(0);
                                reopenPending = true;
                                needsResync = true;


                                return Extractor.RESULT_SEEK;
                            } else {
                                // Within 60 s behind, the packet is dropped and resync stays
                                // armed; lastPts is not updated, so later PCRs are compared with
                                // the same time until one catches up.
                                packetBuffer.setPosition(endOfPacketCandidate);
                                needsResync = true;
                                return Extractor.RESULT_CONTINUE;
                            }
                        }
                        else if (lastPts != C.TIME_UNSET && ptsToUs(lastPts) + (6 * 1000000L) < ptsToUs(lastPcrPts)) {
                            if (log.isEnableI()) {
                                log.i("PCR so next...%d/%d", DeviceQuirks.usToMs(ptsToUs(lastPts)), DeviceQuirks.usToMs(ptsToUs(lastPcrPts)));
                            }
                            // The PCR is more than 6 s ahead: the input moves back by half the
                            // converted gap, clamped at 0. For example lastPts at 10 s and a PCR
                            // at 20 s move back by half the offset for 10 s.
                            long diff = ptsToUs(lastPcrPts) - ptsToUs(lastPts);
                            long calcD = durationReader.calcTimeToOffset(diff);
                            if (log.isEnableD()) {
                                log.d("offset = %d", calcD);
                            }
                            seekPosition.position = input.getPosition() - calcD / 2L;
                            if (seekPosition.position < 0) {
                                log.w("Illegal Offset position!, so offset to start");
                                seekPosition.position = 0;
                            }

                            packetBuffer.reset(0);

                            reopenPending = true;
                            needsResync = true;

                            return Extractor.RESULT_SEEK;
                        } else {
                            if (log.isEnableI()) {
                                log.i("Reopen TS to false : %d/%d", DeviceQuirks.usToMs(ptsToUs(lastPts)), DeviceQuirks.usToMs(ptsToUs(lastPcrPts)));
                            }
                            // In range: the reopen ends and readers restart from the last adjusted
                            // time.
                            reopenPending = false;
                            if (log.isEnableI()) {
                                log.i("Force RESET! all payload");
                            }
                            resetReaders(lastAdjusted);

                            timestampCapacitor.reset();
                        }
                    }

                    // A PCR more than 3 s behind lastPts, or, with ptsCheckEnabled, more than 30 s
                    // ahead, resets readers and adjusters. For example 90,000 ticks back is 1 s
                    // and passes, while 450,000 ticks back is 5 s and resets.
                    if (lastPts != C.TIME_UNSET && lastPts > lastPcrPts && ptsToUs(lastPts - lastPcrPts) > 3 * 1000000L) {
                        if (log.isEnableI()) {
                            log.i("Force RESET! all payload for reverse PTS");
                        }
                        resetReaders(lastAdjusted);

                        timestampCapacitor.reset();
                    } else if (ptsCheckEnabled && lastPts != C.TIME_UNSET && lastPts < lastPcrPts && ptsToUs(lastPcrPts - lastPts) > 30000000) {
                        if (log.isEnableI()) {
                            log.i("Force RESET! all payload for jump PTS");
                        }
                        resetReaders(lastAdjusted);

                        timestampCapacitor.reset();
                    }

                    // Each accepted PCR becomes the new reference and ends resync.
                    lastPts = lastPcrPts;
                    needsResync = false;
                }

                packetBuffer.setPosition(position);
            }

            // While waiting for a resync PCR, every packet is dropped, so no media from the new
            // position reaches the readers early.
            if (reopenPending && needsResync) {
                packetBuffer.setPosition(endOfPacketCandidate);
                return RESULT_CONTINUE;
            }
        }

        if (payloadReader == null) {
            packetBuffer.setPosition(endOfPacketCandidate);
            return Extractor.RESULT_CONTINUE;
        }

        // Checked only for packets with both a reader and an adaptation field; 64,000 packets
        // (about 12 MB) without a PCR schedule a reset.
        if (hasAdaptationField) {
            // Check that the PCR is still being read, without throwing.
            if ((packetCount - packetsAtLastPcr) > 64000) {
                VendorC.debugLog("nReadPackets=%d, lastPacketsOnReadPcr=%d", packetCount, packetsAtLastPcr);
                log.w("Can't found PCR PID");
                resetTracks = true;
            }
            // Reads the length and, when nonzero, the flags byte, then skips the rest: length 7
            // reads the flags and skips 6, length 0 skips nothing.
            int adaptationFieldLength = packetBuffer.readUnsignedByte();
            int adaptationFieldFlags = adaptationFieldLength > 0 ? packetBuffer.readUnsignedByte() : 0;
            // Random access (2), discontinuity (8) and PCR flag (16) join the unit start bit (1)
            // in packetFlags; the keyframe search tests these bits.
            packetFlags |=
                    (adaptationFieldFlags & 0x40) != 0 ? TsPayloadReader.FLAG_RANDOM_ACCESS_INDICATOR : 0; // random_access_indicator
            packetFlags |=
                    (adaptationFieldFlags & 0x80) != 0 ? 8 : 0; // discontinuity_indicator
            packetFlags |= (adaptationFieldFlags & 0x10) != 0 ? 16 : 0; // PCR_flag
            packetBuffer.skipBytes(Math.max(0, adaptationFieldLength - 1));
        }

        // Captures tracksReady before consume, since parsing this packet can end the tracks.
        boolean wereTracksEnded = tracksReady;

        boolean consume = true;
        // Picks the first PID in ascending key order whose stream type is one of five listed
        // types; if one exists, other PIDs' packets are discarded and its own packets wait for a
        // keyframe. Without such a PID every packet is consumed.
        if (skipToKeyframe && wereTracksEnded && !keyframeFound) {
            // 8191 means that there is no video stream.
            int nearestKeyframePid = 8191;
            for (int i = 0; i < streamTypes.size(); i++) {
                int streamType = streamTypes.valueAt(i);
                if (streamType == TS_STREAM_TYPE_H262
                        || streamType == 16
                        || streamType == TS_STREAM_TYPE_H264
                        || streamType == TS_STREAM_TYPE_H265
                        || streamType == 128) {
                    nearestKeyframePid = streamTypes.keyAt(i);
                    break;
                }
            }
            if (nearestKeyframePid != 8191) {
                if (nearestKeyframePid != pid) {
                    consume = false;
                } else {
                    keyframeCandidateCount++;

                    // A keyframe is a unit start with random access set; failing that, the first
                    // or second candidate counts when it starts a unit with a PCR and no
                    // discontinuity. After 8000 candidates the search gives up and accepts the
                    // current packet.
                    if ((packetFlags & 2) == 2 && (packetFlags & 1) == 1) {
                        keyframeFound = true;
                    } else if (keyframeCandidateCount < 3 && (packetFlags & 1) == 1
                            && (packetFlags & 8) == 0 && (packetFlags & 16) == 16) {
                        keyframeFound = true;
                    } else if (keyframeCandidateCount > 8000) {
                        if (log.isEnableD()) {
                            log.d("Give up find keyframe");
                        }
                        keyframeFound = true;
                    }

                    // Candidates before the keyframe are dropped; the keyframe packet itself is
                    // consumed.
                    consume = keyframeFound;
                }
            }
        }
        // Before the tracks end, only PIDs never marked active, such as the PAT and PMT readers,
        // are fed; media PIDs wait for the seek to start. The limit is narrowed to the packet end
        // so the reader cannot read past it.
        if (consume && (mode == MODE_HLS || wereTracksEnded || !activePids.get(pid, false))) {
            try {
                packetBuffer.setLimit(endOfPacketCandidate);
                payloadReader.consume(packetBuffer, packetFlags);
            } catch (ParserException p) {
                p.printStackTrace();
                payloadReaders.remove(pid);
            }
            packetBuffer.setLimit(positionBeforeParse);
        }

        // The tracks ended during this packet; with a known length the next call seeks back to the
        // start.
        if (mode != MODE_HLS && !wereTracksEnded && tracksReady && inputLength != C.LENGTH_UNSET) {
            pendingSeekToStart = true;
        }

        packetBuffer.setPosition(endOfPacketCandidate);
        return RESULT_CONTINUE;
    }

    /**
     * Clears per-program state and reinstalls the factory's initial readers plus a PAT reader on
     * PID 0, so parsing starts again from the PAT. activePids, trackMap, pcrPid and tracksReady
     * are kept, so a locked track map maps a re-read PMT onto the existing track IDs.
     */
    public final void resetState() {
        seenPids.clear();
        payloadReaders.clear();
        packetListeners.clear();
        streamTypes.clear();
        lastPts = C.TIME_UNSET;
        packetCount = 0;

        needsResync = false;

        SparseArray<TsPayloadReader> initialReaders = payloadReaderFactory.createInitialPayloadReaders();
        for (int i = 0; i < initialReaders.size(); i++) {
            payloadReaders.put(initialReaders.keyAt(i), initialReaders.valueAt(i));
        }
        payloadReaders.put(0, new SectionReader(new PatReader()));
        // 8192 means that no PMT PID is known yet.
        pmtPid = 8192;
        id3Reader = null;

    }

    /**
     * Seeks every PES reader except the ID3 one. If one of them sits on a PID not marked active,
     * all reader and PID state is cleared, a fresh PMT reader goes on the known PMT PID with
     * pmtCount 1, and parsing restarts from the PMT. In either case each timestamp adjuster is
     * reset to lastAdjustedPosition.
     */
    public final void resetReaders(long lastAdjustedPosition) {
        boolean detected = false;
        for (int i = 0; i < payloadReaders.size(); i++) {
            int trackId = payloadReaders.keyAt(i);

            TsPayloadReader trackReader = payloadReaders.get(trackId);
            if (trackReader != id3Reader) {
                if (trackReader instanceof PesReader) {
                    trackReader.seek();
                    // Stops at the first such reader; the remaining readers are discarded with the
                    // rest of the state.
                    if (!activePids.get(trackId, false)) {
                        log.w("Fail re init reader! : " + trackId);
                        detected = true;
                        break;
                    }
                }
            }
        }

        if (detected) {
            seenPids.clear();
            activePids.clear();
            payloadReaders.clear();
            packetListeners.clear();
            streamTypes.clear();

            if (pmtPid != 8192) {
                if (log.isEnableI()) {
                    log.i("pmt reset");
                }
                pmtCount = 1;
                payloadReaders.put(pmtPid, new SectionReader(new PmtReader(pmtPid)));
            }
            for (TimestampAdjuster adjuster : timestampAdjusters) {
                if (log.isEnableD()) {
                    log.d("last Adjust " + lastAdjustedPosition / 1000000L);
                }
                adjuster.reset(lastAdjustedPosition);
            }

            id3Reader = null;
            return;
        }

        for (TimestampAdjuster adjuster : timestampAdjusters) {
            if (log.isEnableD()) {
                log.d("last Adjust " + lastAdjustedPosition / 1000000L);
            }
            adjuster.reset(lastAdjustedPosition);
        }
    }

    /** Reads the 33-bit PCR base from the adaptation field, or returns C.TIME_UNSET. */
    private long readPcrFromPacket(ParsableByteArray packetBuffer) {
        int adaptation_field_length = packetBuffer.readUnsignedByte();
        long pcrValue = C.TIME_UNSET;

        // Needs a field of at least 7 bytes, the flags plus 6 PCR bytes, with as many bytes left
        // in the buffer; otherwise C.TIME_UNSET is returned. The position advances either way, and
        // the caller restores it.
        if (adaptation_field_length >= 7 && packetBuffer.bytesLeft() >= 7) {
            int flags = packetBuffer.readUnsignedByte();
            boolean pcrFlag = (flags & 0x10) == 0x10;
            if (pcrFlag) {
                byte[] pcrBytes = new byte[6];
                packetBuffer.readBytes(pcrBytes, 0, pcrBytes.length);
                // Keeps the 33-bit base: bytes 0 to 3 shifted left by one plus the top bit of byte
                // 4, ignoring reserved bits and the 9-bit extension. Example: bytes 00 00 00 01 80
                // give (1 << 1) | 1 = 3.
                pcrValue =
                        ((pcrBytes[0] & 0xFFL) << 25)
                                | ((pcrBytes[1] & 0xFFL) << 17)
                                | ((pcrBytes[2] & 0xFFL) << 9)
                                | ((pcrBytes[3] & 0xFFL) << 1)
                                | ((pcrBytes[4] & 0xFFL) >> 7);
            }
        }
        return pcrValue;
    }

    /**
     * Each createExtractors call builds a new extractor, keeps it in the extractor field and gives
     * it the connector; overflowPcrEnabled becomes durationProbeEnabled and
     * forwardDiscontinueCorrect becomes ptsCheckEnabled.
     */
    public static class Factory implements ExtractorsFactory {
        public final boolean overflowPcrEnabled;

        /**
         * Passed to the extractor as payload reader flags; default 1.
         */
        public int flags = 1;
        public boolean forwardDiscontinueCorrect;
        public long prefixDuration;
        public boolean skipToKeyframe;
        public SolviniaTsExtractor extractor;
        public NotifyConnector<List> notifyConnector;

        public Factory() {
            this(true);
        }

        public Factory(boolean overflowPcrEnabled) {
            this.overflowPcrEnabled = overflowPcrEnabled;
            this.forwardDiscontinueCorrect = true;
            this.prefixDuration = C.TIME_UNSET;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Turns off the check that resets readers when the PCR jumps more than 30 s ahead.
         */
        public Factory setDisAllowForwardDiscontinueCorrect() {
            this.forwardDiscontinueCorrect = false;
            return this;
        }

        /**
         * Seconds; when set, createExtractors replaces the duration reader with a
         * PrefixTsDurationReader built from it. The return type is ExtractorsFactory, so Factory
         * setters cannot be chained directly after this call.
         */
        public ExtractorsFactory setPrefixDuration(int sec) {
            this.prefixDuration = sec;
            return this;
        }

        @Override
        public Extractor[] createExtractors() {
            extractor = new SolviniaTsExtractor(overflowPcrEnabled, flags, forwardDiscontinueCorrect, skipToKeyframe);
            if (prefixDuration != C.TIME_UNSET) {
                extractor.durationReader = new PrefixTsDurationReader(prefixDuration, null);
            }
            extractor.notifyConnector = notifyConnector;
            return new Extractor[]{extractor};
        }

        public Factory setSkipToKeyframe(boolean enable) {
            this.skipToKeyframe = enable;
            return this;
        }


        /**
         * createExtractors copies this field, so extractors made before the call keep the
         * connector they were given.
         */
        public Factory setNotifyConnector(NotifyConnector<List> notifyConnector) {
            this.notifyConnector = notifyConnector;
            return this;
        }
    }

    /**
     * Before lock, collects audio and video tracks from PMTs in order; after lock, each re-read
     * PMT draws from a refreshed copy, so its streams get back the TrackInfo, and so the track ID,
     * they matched earlier. Matched entries are removed, so two streams never share one.
     */
    public class PmtTrackMap {

        /**
         * Counter supplying the low byte of each new track ID.
         */
        public int pid = 0;

        /**
         * allTracks is filled only before lock; availableTracks is a copy that get consumes entry
         * by entry.
         */
        public final ArrayList<Pair<Integer, TrackInfo>> allTracks = new ArrayList<>();
        public final ArrayList<Pair<Integer, TrackInfo>> availableTracks = new ArrayList<>();
        /**
         * Set once by PmtReader when tracks end; afterwards put ignores new tracks and get starts
         * matching.
         */
        public volatile boolean pmtLocked = false;

        /**
         * Other types, such as subtitles and ID3, are not recorded, so after lock they never match
         * and PmtReader skips them.
         */
        public void put(int type, TrackInfo info) {
            if (pmtLocked) {
                return;
            }
            switch (type) {
                case TS_STREAM_TYPE_H262:
                case TS_STREAM_TYPE_MPA:
                case TS_STREAM_TYPE_MPA_LSF:
                case TS_STREAM_TYPE_H264:
                case TS_STREAM_TYPE_H265:
                case TS_STREAM_TYPE_AC4:
                case TS_STREAM_TYPE_AAC_ADTS:
                case 16:
                case TS_STREAM_TYPE_AAC_LATM:
                case TS_STREAM_TYPE_DTS:
                case 128:
                case TS_STREAM_TYPE_AC3:
                case TS_STREAM_TYPE_E_AC3:
                    allTracks.add(Pair.create(type, info));
            }
        }

        /**
         * The trackType parameter receives a PID from PmtReader and is compared with
         * TrackInfo.trackType, which newTrackInfo fills with a PID. Returns null before lock or
         * when none of the four passes finds an entry.
         */
        public TrackInfo get(int streamType, int trackType, String language) {
            if (!pmtLocked) {
                return null;
            }

            Iterator<Pair<Integer, TrackInfo>> iterator = availableTracks.iterator();

            // First, try to match stream type, PID and language.
            while (iterator.hasNext()) {
                Pair<Integer, TrackInfo> track = iterator.next();
                if (track.first == streamType && trackType == track.second.trackType && Objects.equals(language, track.second.language)) {
                    iterator.remove();
                    return track.second;
                }
            }

            // Then stream type and language.
            iterator = availableTracks.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, TrackInfo> track = iterator.next();
                if (track.first == streamType && Objects.equals(language, track.second.language)) {
                    iterator.remove();
                    return track.second;
                }
            }

            // Then stream type only.
            iterator = availableTracks.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, TrackInfo> track = iterator.next();
                if (track.first == streamType) {
                    iterator.remove();
                    return track.second;
                }
            }

            // Then any video track for a video stream, or any known track for a known stream type.
            iterator = availableTracks.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, TrackInfo> track = iterator.next();

                // Example: an H.264 stream with no H.264 entry left can take an H.265 entry;
                // otherwise any pair of stream types both known to TdtParser matches.
                if (streamType == TS_STREAM_TYPE_H262 || streamType == TS_STREAM_TYPE_H264
                        || streamType == TS_STREAM_TYPE_H265) {
                    if (track.first == TS_STREAM_TYPE_H262 || track.first == TS_STREAM_TYPE_H264
                            || track.first == TS_STREAM_TYPE_H265) {
                        iterator.remove();
                        return track.second;
                    }
                }
                if (TdtParser.isKnownStreamType(streamType) && TdtParser.isKnownStreamType(track.first)) {
                    iterator.remove();
                    return track.second;
                }

            }

            return null;
        }

        public boolean isLock() {
            return pmtLocked;
        }

        /**
         * True only when locked and every recorded track finds an entry with the same stream type,
         * PID and language; the three arrays are read by one shared index, so their entries must
         * come in the same order. An empty track list gives true.
         */
        public boolean compare(SparseIntArray changedTypes, SparseIntArray changedPids, SparseArray<String> changedLangs) {
            if (!pmtLocked) {
                return false;
            }

            Iterator<Pair<Integer, TrackInfo>> iterator = allTracks.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, TrackInfo> track = iterator.next();

                boolean found = false;
                int len = changedTypes.size();
                for (int i = 0; i < len; i++) {
                    if ((int) track.first == changedTypes.valueAt(i)) {
                        if (track.second.trackType == changedPids.valueAt(i) && Objects.equals(track.second.language, changedLangs.valueAt(i))) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    return false;
                }
            }

            return true;
        }

        public void lock() {
            pmtLocked = true;
        }

        /**
         * Refills available tracks from all tracks; before lock it does nothing.
         */
        public void recycle() {
            if (pmtLocked) {
                availableTracks.clear();
                availableTracks.addAll(allTracks);
            }
        }

        /**
         * Arguments go in order (type, pid, language) to the TrackInfo constructor, whose second
         * parameter is named trackType.
         */
        public TrackInfo newTrackInfo(int trackType, int trackPid, String language) {
            return new TrackInfo(trackType, trackPid, language);
        }

        /**
         * trackType holds the PID passed as trackPid, and trackId puts the stream type above the
         * counter's low byte. Example: a first track of type 27 gets 27 << 8 | 0 = 6912, a next of
         * type 15 gets 15 << 8 | 1 = 3841; the low byte wraps every 256 tracks.
         */
        public class TrackInfo {
            public final int trackType;
            public final String language;
            public final int trackId;

            public TrackInfo(int type, int trackType, String language) {
                this.trackType = trackType;
                this.language = language;
                trackId = ((type << 8) | (pid++ & 0xFF));
            }

            public int getTrackId() {
                return trackId;
            }
        }
    }

    /**
     * Parses PAT section.
     */
    public class PatReader implements SectionPayloadReader {

        /**
         * Four bytes, one PAT entry: 16-bit program number, 3 reserved bits and a 13-bit PID.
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
            // Do nothing
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            // Sections with a table_id other than 0, or without the syntax indicator, are ignored.
            if (sectionData.readUnsignedByte() != 0) { // table_id
                return;
            }
            if ((sectionData.readUnsignedByte() & 0x80) == 0) { // section_syntax_indicator
                return;
            }

            // Skips the header bytes after the two already read: the low byte of section_length,
            // transport_stream_id, the version byte, section_number and last_section_number; what
            // remains is read as 4-byte entries.
            sectionData.skipBytes(6);
            int remainingEntriesCount = sectionData.bytesLeft() / 4;
            for (int i = 0; i < remainingEntriesCount; i++) {
                sectionData.readBytes(patScratch, 4);
                int programNumber = patScratch.readBits(16);
                patScratch.skipBits(3);
                // Program 0 carries the network PID and has no PMT.
                if (programNumber == 0) {
                    patScratch.skipBits(13); // network_PID.
                } else {
                    int pmtPid = patScratch.readBits(13);
                    if (log.isEnableD()) {
                        log.d("Filtering PMT(%x)", pmtPid);
                    }
                    // Each program gets a PMT reader and raises pmtCount, which PmtReader counts
                    // down; pmtPid ends up holding the last program's PID.
                    payloadReaders.put(pmtPid, new SectionReader(new PmtReader(pmtPid)));
                    SolviniaTsExtractor.this.pmtPid = pmtPid;
                    pmtCount++;
                }
            }
            // Outside HLS the PAT is parsed once, until resetState reinstalls it.
            if (mode != MODE_HLS) {
                payloadReaders.remove(0);
            }
        }
    }

    /**
     * Parses PMT sections for a particular program.
     */
    public class PmtReader implements SectionPayloadReader {

        /**
         * Five bytes, enough for one ES entry: stream type, PID and ES info length.
         */
        public final ParsableBitArray pmtScratch;
        /**
         * This program's readers, keyed like idMap and rebuilt for each section before being
         * copied into the outer map by PID.
         */
        public final SparseArray<TsPayloadReader> payloadReaders;
        public final SparseIntArray idMap; // <Track key, PID>
        public final SparseIntArray typeMap; // <Track key, Stream Type>
        public final SparseArray<String> langMap; // <Track key, Language>

        public final int pmtPid;

        public PmtReader(int pmtPid) {
            pmtScratch = new ParsableBitArray(new byte[5]);
            payloadReaders = new SparseArray<>();
            idMap = new SparseIntArray();
            typeMap = new SparseIntArray();
            langMap = new SparseArray<>();
            this.pmtPid = pmtPid;
        }

        /**
         * Parses one PMT section in three stages: the header (program number, PCR PID, adjuster),
         * the ES entries into the local maps, then registration of each new reader under its PID
         * with track map matching and, when due, the end of tracks.
         */
        @Override
        public void consume(ParsableByteArray sectionData) {
            if (sectionData.readUnsignedByte() != 2) {
                return;
            }
            if ((sectionData.readUnsignedByte() & 0x80) == 0) { // section_syntax_indicator
                return;
            }

            sectionData.skipBytes(1); // section_length
            int programNumber = sectionData.readUnsignedShort();
            // Reserved bits, version and current_next_indicator are read past without being kept.
            sectionData.readBytes(pmtScratch, 1); // reserved, version and current_next_indicator
            pmtScratch.skipBits(2);
            pmtScratch.readBits(5);
            pmtScratch.skipBits(1);

            sectionData.skipBytes(2); // section_number and last_section_number
            sectionData.readBytes(pmtScratch, 2);
            pmtScratch.skipBits(3);
            // Writes the outer pcrPid, which read uses to choose the packets it takes PCR values
            // from.
            pcrPid = pmtScratch.readBits(13);
            sectionData.readBytes(pmtScratch, 2);
            pmtScratch.skipBits(4); // reserved
            int programInfoLength = pmtScratch.readBits(12);
            sectionData.skipBytes(programInfoLength);

            TimestampAdjuster timestampAdjuster;
            // With pmtCount at 1 this is the last expected PMT and it takes the shared adjuster;
            // earlier PMTs in multi-PMT mode each get a new adjuster starting at adjuster 0's
            // first sample time, appended to the list.
            if (mode == MODE_SINGLE_PMT || mode == MODE_HLS || pmtCount == 1) {
                timestampAdjuster = timestampAdjusters.get(0);
            } else {
                timestampAdjuster =
                        new TimestampAdjuster(timestampAdjusters.get(0).getFirstSampleTimestampUs());
                timestampAdjusters.add(timestampAdjuster);
            }
            // In HLS mode an ID3 reader is always set up.
            if (mode == MODE_HLS && id3Reader == null) {
                TsPayloadReader.EsInfo defaultEsInfo =
                        TtxSubtitleInfo.newEsInfo(
                                TS_STREAM_TYPE_ID3, /* language= */ null, null, null, Util.EMPTY_BYTE_ARRAY);
                // Created once until resetState clears id3Reader, and initialised with this
                // section's program number and adjuster.
                id3Reader = payloadReaderFactory.createPayloadReader(TS_STREAM_TYPE_ID3, defaultEsInfo);
                assert id3Reader != null;
                id3Reader.init(
                        timestampAdjuster,
                        extractorOutput,
                        new TsPayloadReader.TrackIdGenerator(programNumber, TS_STREAM_TYPE_ID3, 0x2000));
            }

            // Local maps are cleared per section, so only this section's entries are registered.
            payloadReaders.clear();
            idMap.clear();
            typeMap.clear();
            langMap.clear();
            int remainingEntriesLength = sectionData.bytesLeft();
            // Each entry takes 5 bytes plus its descriptors; the loop stops with fewer than 5
            // bytes left or when an ES info length exceeds the data remaining.
            while (remainingEntriesLength >= 5) {
                sectionData.readBytes(pmtScratch, 5);
                int streamMime = pmtScratch.readBits(8);
                pmtScratch.skipBits(3);
                int elementaryPid = pmtScratch.readBits(13);
                pmtScratch.skipBits(4);
                int esInfoLength = pmtScratch.readBits(12);
                if (esInfoLength > sectionData.bytesLeft()) {
                    break;
                }

                String language = null;
                List<TsPayloadReader.DvbSubtitleInfo> dvbSubtitleInfos = null;
                List<TtxSubtitleInfo> ttxSubtitleInfos = null;
                TsPayloadReader.EsInfo esInfo;

                // Stays -1 unless a descriptor sets it; it only replaces the entry's type for
                // private data type 6.
                int streamType = -1;
                int es_data_position = sectionData.getPosition();
                int descriptorsEndPosition = es_data_position + esInfoLength;
                // Loop through the descriptors of the elementary stream.
                while (sectionData.getPosition() + 2 <= descriptorsEndPosition) {
                    int descriptorTag = sectionData.readUnsignedByte();
                    int descriptorLength = sectionData.readUnsignedByte();
                    int positionOfNextDescriptor = sectionData.getPosition() + descriptorLength;
                    // A descriptor running past the entry's end stops the scan; the position is
                    // then set to the entry's end anyway.
                    if (positionOfNextDescriptor > descriptorsEndPosition) {
                        break;
                    }
                    if (descriptorTag == 0x05 && descriptorLength >= 4) { // registration_descriptor
                        long formatIdentifier = sectionData.readUnsignedInt();
                        if (formatIdentifier != 0x41432D33L) { // "AC-3"
                            if (formatIdentifier == 0x45414333L) { // "EAC3"
                                streamType = TS_STREAM_TYPE_E_AC3;
                            } else if (formatIdentifier == 0x41432D34L) { // "AC-4"
                                streamType = TS_STREAM_TYPE_AC4;
                            } else if (formatIdentifier == 0x48455643L) { // "HEVC"
                                streamType = TS_STREAM_TYPE_H265;
                            }
                        } else {
                            streamType = TS_STREAM_TYPE_AC3;
                        }
                    } else if (descriptorTag == 0x6A) { // AC-3 descriptor
                        streamType = TS_STREAM_TYPE_AC3;
                    } else if (descriptorTag == 0x7A) { // enhanced AC-3 descriptor
                        streamType = TS_STREAM_TYPE_E_AC3;
                    } else if (descriptorTag == 0x7F) { // DVB extension descriptor
                        if (descriptorLength >= 1 && sectionData.readUnsignedByte() == 0x15) { // AC-4 descriptor
                            streamType = TS_STREAM_TYPE_AC4;
                        }
                    } else if (descriptorTag == 0x7B) { // DTS descriptor
                        streamType = TS_STREAM_TYPE_DTS;
                    } else if (descriptorTag == 0x0A && descriptorLength >= 3) { // ISO 639 language descriptor
                        // Only the 3-character code is read; any remaining descriptor bytes are
                        // skipped below.
                        language = sectionData.readString(3).trim();
                    } else if (descriptorTag == 0x59) { // subtitling descriptor
                        dvbSubtitleInfos = new ArrayList<>();
                        // Each subtitling entry is 8 bytes: a 3-byte language, a type byte and 4
                        // bytes kept as initialization data.
                        while (sectionData.getPosition() + 8 <= positionOfNextDescriptor) {
                            String dvbLanguage = sectionData.readString(3).trim();
                            int dvbSubtitlingType = sectionData.readUnsignedByte();
                            byte[] initializationData = new byte[4];
                            sectionData.readBytes(initializationData, 0, 4);
                            dvbSubtitleInfos.add(
                                    new TsPayloadReader.DvbSubtitleInfo(dvbLanguage, dvbSubtitlingType, initializationData));
                        }
                        streamType = TS_STREAM_TYPE_DVBSUBS;
                    } else if (descriptorTag == 0x56) { // teletext descriptor
                        ttxSubtitleInfos = new ArrayList<>();
                        // Each teletext entry is 5 bytes; only entries whose type byte has 2 in
                        // its upper five bits are kept, storing its low 3 bits and the byte after
                        // it.
                        while (sectionData.getPosition() + 5 <= positionOfNextDescriptor) {
                            String subLanguage = sectionData.readString(3).trim();
                            int subType = sectionData.readUnsignedByte();
                            int subMagazine = sectionData.readUnsignedByte();
                            byte[] initializationData = new byte[2];

                            if ((subType & 0xF8) == 0x10) {
                                initializationData[0] = (byte) (subType & 0x7);
                                initializationData[1] = (byte) (subMagazine & 0xFF);

                                final byte label = 2;

                                ttxSubtitleInfos.add(
                                        new TtxSubtitleInfo(subLanguage, label, initializationData)
                                );
                            }
                        }

                        streamType = TS_STREAM_TYPE_TTXSUBS;
                    }

                    // Moves to the next descriptor whatever the branch consumed.
                    sectionData.skipBytes(positionOfNextDescriptor - sectionData.getPosition());
                }
                sectionData.setPosition(descriptorsEndPosition);
                // The entry's raw descriptor bytes are copied into the EsInfo.
                esInfo =
                        TtxSubtitleInfo.newEsInfo(
                                streamType, language, dvbSubtitleInfos, ttxSubtitleInfos, Arrays.copyOfRange(sectionData.getData(), es_data_position, descriptorsEndPosition));
                if (streamMime == 6) { // PES private data
                    streamMime = esInfo.streamType;
                }

                remainingEntriesLength -= esInfoLength + 5;

                // In HLS, entries are keyed by stream type and the lowest PID of each type wins,
                // since 0x2000 exceeds any 13-bit PID: H.264 on 0x101 then on 0x100 keeps 0x100.
                // Otherwise each PID is its own key.
                int trackId = mode == MODE_HLS ? streamMime : elementaryPid;
                // Keys set up by an earlier section are skipped, so a repeated PMT creates no
                // second reader.
                if (seenPids.get(trackId)) {
                    continue;
                }
                // In HLS an ID3 entry reuses the shared ID3 reader from the header stage instead
                // of a new one.
                boolean isMediaType = streamMime == TS_STREAM_TYPE_ID3;

                TsPayloadReader reader =
                        mode == MODE_HLS && isMediaType
                                ? id3Reader
                                : payloadReaderFactory.createPayloadReader(streamMime, esInfo);

                if (mode != MODE_HLS || elementaryPid < idMap.get(trackId, 0x2000)) {
                    idMap.put(trackId, elementaryPid);
                    payloadReaders.put(trackId, reader);
                    typeMap.put(trackId, streamMime);
                    langMap.put(trackId, esInfo.language);
                }
            }

            if (log.isEnableD()) {
                log.d("onConsume PMT(%d)", idMap.size());
            }

            int size = idMap.size();

            // When the map is locked, a section with entries starts matching against a full copy
            // of the recorded tracks.
            if (trackMap.isLock() && size > 0) {
                log.i("Recycle pmt map");
                trackMap.recycle();
            }

            // key is the map key (PID, or stream type in HLS) and trackId the elementary PID;
            // typeMap and langMap share idMap's keys, so valueAt indexes line up.
            for (int i = 0; i < size; i++) {
                int key = idMap.keyAt(i);
                int trackId = idMap.valueAt(i);
                int trackType = typeMap.valueAt(i);
                String trackLang = langMap.valueAt(i);

                seenPids.put(key, true);
                activePids.put(trackId, true);
                TsPayloadReader reader = payloadReaders.valueAt(i);
                // Entries with a null reader are still marked seen and active but get no reader.
                if (reader == null) {
                    continue;
                }

                // Outside HLS, the TrackIdGenerator key becomes the TrackInfo track ID, new on
                // first parse and matched from the locked map later; an unmatched stream is
                // skipped and its PID gets no reader.
                if (mode != MODE_HLS) {
                    PmtTrackMap.TrackInfo trackInfo;

                    if (!trackMap.isLock()) {
                        trackInfo = trackMap.newTrackInfo(trackType, trackId, trackLang);
                        trackMap.put(trackType, trackInfo);
                    } else {
                        trackInfo = trackMap.get(trackType, trackId, trackLang);
                        if (trackInfo == null) {
                            log.w("skip track trackTypes(%d), trackPid(%x), language(%s)", trackType, trackId, trackLang);
                            continue;
                        }
                    }

                    key = trackInfo.getTrackId();
                }

                // The shared ID3 reader was already initialised in the header stage.
                if (reader != id3Reader) {
                    reader.init(
                            timestampAdjuster,
                            extractorOutput,
                            new TsPayloadReader.TrackIdGenerator(programNumber, key, 0x2000));
                    // Watch the stream time of the PES stream that carries the PCR.
                    if (reader instanceof PesReader) {
                        // trackId is the elementary PID here, so this applies when the PCR travels
                        // in this PES stream.
                        if (trackId == pcrPid) {
                            DefaultTsPacketReadingListener h264ErrAware = new DefaultTsPacketReadingListener("");
                            PesReaderAdditions.setReadingListener((PesReader) reader, h264ErrAware);
                            packetListeners.put(trackId, h264ErrAware);
                        }

                    }
                }
                // Registers by elementary PID, which is what read looks packets up by.
                SolviniaTsExtractor.this.payloadReaders.put(trackId, reader);

                // Video readers report their elementary stream reader so expectedBufferSize
                // follows the codec.
                if (reader instanceof PesReader && PesReaderAdditions.isVideoContent((PesReader) reader)) {
                    PesReaderAdditions.lambda((PesReader) reader, esReader -> setBufferSizeForReader(esReader));
                }

                streamTypes.put(trackId, trackType);
            }

            // pmtPid is updated only when the section produced entries.
            if (size > 0) {
                SolviniaTsExtractor.this.pmtPid = this.pmtPid;
            }
            // In HLS the first PMT ends the tracks; later PMTs still update readers.
            if (mode == MODE_HLS) {
                if (!tracksReady) {
                    extractorOutput.endTracks();
                    pmtCount = 0;
                    trackMap.lock();
                    tracksReady = true;
                }
            } else {
                // Removes this PMT's reader so the PMT is parsed once; resetReaders and resetState
                // bring it back.
                SolviniaTsExtractor.this.payloadReaders.remove(this.pmtPid);
                // When the PMT PID also carries the PCR, the PCR reference is cleared so the next
                // PCR is accepted without jump checks.
                if (this.pmtPid == pcrPid) {
                    lastPts = C.TIME_UNSET;
                    needsResync = false;
                }
                // Single-PMT mode ends the tracks with the first PMT; multi-PMT mode counts down
                // from the number of programs the PAT listed.
                pmtCount = mode == MODE_SINGLE_PMT ? 0 : pmtCount - 1;
                if (pmtCount == 0) {
                    extractorOutput.endTracks();
                    trackMap.lock();
                    tracksReady = true;
                }
            }
        }

        @Override
        public void init(
                TimestampAdjuster timestampAdjuster,
                ExtractorOutput extractorOutput,
                TsPayloadReader.TrackIdGenerator idGenerator) {
            // Do nothing.
        }

        /**
         * Sets expectedBufferSize by reader class: 655360 for H.264, 131072 for H.262 and
         * 1,048,576 for H.265, leaving other readers' value unchanged. Always returns true.
         */
        private boolean setBufferSizeForReader(ElementaryStreamReader reader) {
            if (reader instanceof H264Reader) {
                expectedBufferSize = 655360;
            } else if (reader instanceof H262Reader) {
                expectedBufferSize = 131072;
            } else if (reader instanceof H265Reader) {
                expectedBufferSize = 1024 * 1024;
            }
            return true;
        }
    }
}
