// Stand-in for the vendor's additions to ExoPlayer: DefaultExtractorsFactory.setTsExtractorPcrLogger, setTsReversePTSHandling and setCustomTsExtractorFactory (2.14.2's DefaultExtractorsFactory is final, so this one wraps it), and DefaultTsPayloadReaderFactory's teletext subtitle reader (payloadReaderFactory).
package com.google.android.exoplayer2.extractor;

import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The extractors of DefaultExtractorsFactory, with its TS extractor replaced: by the extractors of
 * the custom TS extractor factory when one is set, else, when a PCR logger is set, by a TS
 * extractor that reports the PTS of each PES packet to that logger. The logger set when the
 * extractors are created is the one they report to. The reverse PTS handling setting is kept.
 */
public final class VendorExtractorsFactory implements ExtractorsFactory {

    private final DefaultExtractorsFactory defaultFactory = new DefaultExtractorsFactory();
    private int tsMode = TsExtractor.MODE_SINGLE_PMT;
    private int tsFlags;
    @Nullable
    private PcrCallback tsPcrLogger;
    private boolean tsReversePtsHandling;
    @Nullable
    private ExtractorsFactory customTsExtractorFactory;

    public synchronized VendorExtractorsFactory setTsExtractorMode(int mode) {
        defaultFactory.setTsExtractorMode(mode);
        tsMode = mode;
        return this;
    }

    public synchronized VendorExtractorsFactory setTsExtractorFlags(int flags) {
        defaultFactory.setTsExtractorFlags(flags);
        tsFlags = flags;
        return this;
    }

    public synchronized VendorExtractorsFactory setTsExtractorPcrLogger(@Nullable PcrCallback pcrLogger) {
        tsPcrLogger = pcrLogger;
        return this;
    }

    public synchronized VendorExtractorsFactory setTsReversePTSHandling(boolean reversePtsHandling) {
        tsReversePtsHandling = reversePtsHandling;
        return this;
    }

    public synchronized boolean getTsReversePTSHandling() {
        return tsReversePtsHandling;
    }

    public synchronized VendorExtractorsFactory setCustomTsExtractorFactory(
        @Nullable ExtractorsFactory customTsExtractorFactory) {
        this.customTsExtractorFactory = customTsExtractorFactory;
        return this;
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        return replaceTsExtractor(defaultFactory.createExtractors());
    }

    @Override
    public synchronized Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return replaceTsExtractor(defaultFactory.createExtractors(uri, responseHeaders));
    }

    private Extractor[] replaceTsExtractor(Extractor[] extractors) {
        if (customTsExtractorFactory == null && tsPcrLogger == null) {
            return extractors;
        }
        List<Extractor> result = new ArrayList<>(extractors.length);
        for (Extractor extractor : extractors) {
            if (!(extractor instanceof TsExtractor)) {
                result.add(extractor);
            } else if (customTsExtractorFactory != null) {
                Collections.addAll(result, customTsExtractorFactory.createExtractors());
            } else {
                result.add(new TsExtractor(tsMode, new TimestampAdjuster(0),
                    new PtsReportingPayloadReaderFactory(payloadReaderFactory(tsFlags),
                        tsPcrLogger),
                    TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES));
            }
        }
        return result.toArray(new Extractor[0]);
    }

    /**
     * The vendor's DefaultTsPayloadReaderFactory: 2.14.2's readers, and for teletext subtitles
     * (stream type 0x56) a PES reader over TtxSubtitleReader with the infos the extractor parsed.
     */
    public static TsPayloadReader.Factory payloadReaderFactory(int flags) {
        DefaultTsPayloadReaderFactory factory = new DefaultTsPayloadReaderFactory(flags);
        return new TsPayloadReader.Factory() {
            @Override
            public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
                return factory.createInitialPayloadReaders();
            }

            @Nullable
            @Override
            public TsPayloadReader createPayloadReader(int streamType, TsPayloadReader.EsInfo esInfo) {
                return streamType == 0x56 ? new PesReader(new TtxSubtitleReader(TtxSubtitleInfo.of(esInfo)))
                    : factory.createPayloadReader(streamType, esInfo);
            }
        };
    }

    /** Wraps each PES reader so that the PTS of every PES packet start goes to the logger. */
    private static final class PtsReportingPayloadReaderFactory implements TsPayloadReader.Factory {
        private final TsPayloadReader.Factory factory;
        private final PcrCallback pcrLogger;

        PtsReportingPayloadReaderFactory(TsPayloadReader.Factory factory, PcrCallback pcrLogger) {
            this.factory = factory;
            this.pcrLogger = pcrLogger;
        }

        @Override
        public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
            return factory.createInitialPayloadReaders();
        }

        @Nullable
        @Override
        public TsPayloadReader createPayloadReader(int streamType, TsPayloadReader.EsInfo esInfo) {
            TsPayloadReader reader = factory.createPayloadReader(streamType, esInfo);
            return reader instanceof PesReader ? new PtsReportingReader(reader, pcrLogger) : reader;
        }
    }

    private static final class PtsReportingReader implements TsPayloadReader {
        private final TsPayloadReader reader;
        private final PcrCallback pcrLogger;

        PtsReportingReader(TsPayloadReader reader, PcrCallback pcrLogger) {
            this.reader = reader;
            this.pcrLogger = pcrLogger;
        }

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
                         TrackIdGenerator idGenerator) {
            reader.init(timestampAdjuster, extractorOutput, idGenerator);
        }

        @Override
        public void seek() {
            reader.seek();
        }

        @Override
        public void consume(ParsableByteArray data, int flags) throws ParserException {
            if ((flags & FLAG_PAYLOAD_UNIT_START_INDICATOR) != 0) {
                long pts = readPesPts(data);
                if (pts != -1) {
                    pcrLogger.onPts(pts);
                }
            }
            reader.consume(data, flags);
        }

        /**
         * The 33-bit PTS of the PES header at the data's position, in 90 kHz ticks, or -1 when the
         * header carries none. The position is left as it is.
         */
        private static long readPesPts(ParsableByteArray data) {
            if (data.bytesLeft() < 14) {
                return -1;
            }
            byte[] d = data.getData();
            int p = data.getPosition();
            if (d[p] != 0 || d[p + 1] != 0 || d[p + 2] != 1 || (d[p + 7] & 0x80) == 0) {
                return -1;
            }
            return ((long) (d[p + 9] & 0x0E) << 29)
                | ((long) (d[p + 10] & 0xFF) << 22)
                | ((long) (d[p + 11] & 0xFE) << 14)
                | ((long) (d[p + 12] & 0xFF) << 7)
                | ((long) (d[p + 13] & 0xFE) >> 1);
        }
    }
}
