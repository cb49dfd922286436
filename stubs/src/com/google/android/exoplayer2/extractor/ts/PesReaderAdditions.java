// Stand-in for the vendor's additions to ExoPlayer: PesReader.setReadingListener, isVideoContent and lambda, and TsPayloadReader.getReadingPts, as helpers on 2.14.2 readers.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/**
 * A 2.14.2 PesReader keeps its elementary stream reader in the private field "reader"; these
 * helpers reach it there.
 */
public final class PesReaderAdditions {

    private PesReaderAdditions() {
    }

    /**
     * The listener hears the time of each PES packet the reader starts, as onPesTimeUs(time, time)
     * in the reader's adjusted microseconds.
     */
    public static void setReadingListener(PesReader reader, TsPacketReadingListener listener) {
        ElementaryStreamReader esReader = getEsReader(reader);
        if (esReader instanceof ListeningReader) {
            esReader = ((ListeningReader) esReader).reader;
        }
        setEsReader(reader, new ListeningReader(esReader, listener));
    }

    /** Whether the reader's elementary stream is H.262, H.264 or H.265 video. */
    public static boolean isVideoContent(PesReader reader) {
        ElementaryStreamReader esReader = unwrap(getEsReader(reader));
        return esReader instanceof H262Reader || esReader instanceof H264Reader
            || esReader instanceof H265Reader;
    }

    /** Applies the function to the reader's elementary stream reader and returns its answer. */
    public static boolean lambda(PesReader reader, Predicate<ElementaryStreamReader> function) {
        return function.test(unwrap(getEsReader(reader)));
    }

    /** 2.14.2 readers do not tell the PTS being read: always C.TIME_UNSET. */
    public static long getReadingPts(TsPayloadReader reader) {
        return C.TIME_UNSET;
    }

    private static ElementaryStreamReader unwrap(ElementaryStreamReader esReader) {
        return esReader instanceof ListeningReader ? ((ListeningReader) esReader).reader : esReader;
    }

    private static Field readerField() throws NoSuchFieldException {
        Field field = PesReader.class.getDeclaredField("reader");
        field.setAccessible(true);
        return field;
    }

    private static ElementaryStreamReader getEsReader(PesReader reader) {
        try {
            return (ElementaryStreamReader) readerField().get(reader);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setEsReader(PesReader reader, ElementaryStreamReader esReader) {
        try {
            readerField().set(reader, esReader);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forwards everything to the reader and tells the listener of each packet start. */
    private static final class ListeningReader implements ElementaryStreamReader {
        final ElementaryStreamReader reader;
        final TsPacketReadingListener listener;

        ListeningReader(ElementaryStreamReader reader, TsPacketReadingListener listener) {
            this.reader = reader;
            this.listener = listener;
        }

        @Override
        public void seek() {
            reader.seek();
        }

        @Override
        public void createTracks(ExtractorOutput extractorOutput,
                                 TsPayloadReader.TrackIdGenerator idGenerator) {
            reader.createTracks(extractorOutput, idGenerator);
        }

        @Override
        public void packetStarted(long pesTimeUs, int flags) {
            if (pesTimeUs != C.TIME_UNSET) {
                listener.onPesTimeUs(pesTimeUs, pesTimeUs);
            }
            reader.packetStarted(pesTimeUs, flags);
        }

        @Override
        public void consume(ParsableByteArray data) throws ParserException {
            reader.consume(data);
        }

        @Override
        public void packetFinished() {
            reader.packetFinished();
        }
    }
}
