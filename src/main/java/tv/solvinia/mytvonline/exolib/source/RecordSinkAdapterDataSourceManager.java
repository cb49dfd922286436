package tv.solvinia.mytvonline.exolib.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TeeDataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * The data source factory of a live channel's download (the data player). Every byte it downloads
 * is handed on as a {@link RecordSink}: into the live buffer the live (renderer) player reads
 * through {@link #getLiveSource()}, and into each attached record sink (timeshift or recording
 * pipes). For HLS the segment extractor feeds the sink instead (SolviniaDataHlsExtractorFactory
 * .setSink), so the downloads themselves are passed through unchanged.
 */
public final class RecordSinkAdapterDataSourceManager implements DataSource.Factory, RecordSink {

    public static final Logger LOGGER = new Logger("SolviniaExo", "RecordSinkAdapter", false, 2);

    /** Bytes of the live stream kept for the live player. */
    public static final int LIVE_BUFFER_SIZE = 4 * 1024 * 1024;
    public static final int TS_PACKET_SIZE = 188;

    private final DataSource.Factory upstreamFactory;
    private final int mediaType;
    private final CopyOnWriteArrayList<RecordSink> sinks = new CopyOnWriteArrayList<>();
    private final LiveSource liveSource = new LiveSource(LIVE_BUFFER_SIZE);
    @Nullable
    private volatile OnSinkOverflow sinkOverflowEventHandler;
    private volatile boolean sinkOpen;

    public RecordSinkAdapterDataSourceManager(DataSource.Factory upstreamFactory, int mediaType) {
        this.upstreamFactory = upstreamFactory;
        this.mediaType = mediaType;
    }

    /** The media type the source was selected with (C.TYPE_HLS, C.TYPE_OTHER, ...). */
    public int getMediaType() {
        return mediaType;
    }

    /** The live stream's bytes, for the live player's BufferDataSource. */
    public BufferSource getLiveSource() {
        return liveSource;
    }

    public void setSinkOverflowEventHandler(@Nullable OnSinkOverflow handler) {
        this.sinkOverflowEventHandler = handler;
    }

    public void attachSink(RecordSink sink) throws IOException {
        if (sinks.addIfAbsent(sink)) {
            if (sinkOpen && !sink.isSinkOpen())
                sink.openSink(0, 0, 0, 0);
            sink.onAttach();
        }
    }

    public void detachSink(RecordSink sink) {
        sinks.remove(sink);
    }

    /** Drops the buffered live data, so the live player starts again from new data. */
    public void resetLiveSource() {
        liveSource.reset();
    }

    /**
     * Moves the start of the next live read to a key frame in the buffered data: the newest one
     * when latest is true, else the oldest one.
     */
    public void advanceLiveSourceToKeyFrame(boolean latest) {
        liveSource.advanceToKeyFrame(latest);
    }

    /** Extractors for the live player reading the live source (MPEG-TS). */
    public ExtractorsFactory buildForRendererExtractorFactory(PcrLogger pcrLogger, boolean skipToKeyframe) {
        return () -> new Extractor[]{new SolviniaTsExtractor(false, 0, true, skipToKeyframe)};
    }

    @Override
    public DataSource createDataSource() {
        DataSource upstream = upstreamFactory.createDataSource();
        if (mediaType == C.TYPE_HLS)
            return upstream;
        return new TeeDataSource(upstream, new SinkAdapter());
    }

    // ------------------------------------------------------------------------------------------
    // RecordSink: fans the data out to the live buffer and the attached sinks
    // ------------------------------------------------------------------------------------------

    @Override
    public void onAttach() {
    }

    @Override
    public boolean isSinkOpen() {
        return sinkOpen;
    }

    @Override
    public boolean isSinkLocked() {
        return false;
    }

    @Override
    public Object openSink(long position, long limit, long gap, long block) throws IOException {
        sinkOpen = true;
        for (RecordSink sink : sinks) {
            if (!sink.isSinkOpen())
                sink.openSink(position, limit, gap, block);
        }
        return null;
    }

    @Override
    public void eofSink(long position) {
        for (RecordSink sink : sinks)
            sink.eofSink(position);
    }

    @Override
    public void closeSink(long position) throws IOException {
        sinkOpen = false;
        for (RecordSink sink : sinks) {
            if (sink.isSinkOpen())
                sink.closeSink(position);
        }
    }

    @Override
    public int writeSink(ByteBuffer buffer, int length) throws java.nio.channels.ClosedByInterruptException {
        int size = buffer.remaining();
        if (size == 0)
            return 0;
        if (liveSource.write(buffer.duplicate())) {
            OnSinkOverflow handler = sinkOverflowEventHandler;
            if (handler != null)
                handler.overflow();
        }
        for (RecordSink sink : sinks) {
            if (sink.isSinkOpen() && !sink.isSinkLocked())
                sink.writeSink(buffer.duplicate(), length);
        }
        buffer.position(buffer.limit());
        return size;
    }

    /** Passes a progressive download's bytes to this manager's sink side. */
    private final class SinkAdapter implements DataSink {
        private long offset;

        @Override
        public void open(DataSpec dataSpec) throws IOException {
            offset = dataSpec.position;
            openSink(dataSpec.position, dataSpec.length, 0, 0);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            writeSink(ByteBuffer.wrap(buffer, offset, length), (int) Math.min(this.offset, Integer.MAX_VALUE));
            this.offset += length;
        }

        @Override
        public void close() throws IOException {
            closeSink(offset);
        }
    }

    /**
     * A ring buffer of the newest live bytes. Each source reads on from its own stream position;
     * a source that falls behind the buffer skips to its oldest data.
     */
    private static final class LiveSource implements BufferSource {
        private final byte[] data;
        private final java.util.ArrayList<Source> sources = new java.util.ArrayList<>();
        /** Bytes written since the last reset. */
        private long writePos;
        /** Where sources start: opened from now on, or reading on after a reset. */
        private long startPos;
        /** Counts the resets. */
        private int generation;

        LiveSource(int capacity) {
            data = new byte[capacity];
        }

        private final class Source implements BufferSource.Source {
            long readPos;
            int generation;

            Source(long readPos, int generation) {
                this.readPos = readPos;
                this.generation = generation;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                try {
                    return readSource(this, buffer, offset, length);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new java.io.InterruptedIOException();
                }
            }

            @Override
            public void close() {
                synchronized (LiveSource.this) {
                    sources.remove(this);
                }
            }
        }

        synchronized void reset() {
            writePos = 0;
            startPos = 0;
            generation++;
            notifyAll();
        }

        /** Appends the buffer's bytes; true when an open source lost bytes it had not read. */
        synchronized boolean write(ByteBuffer buffer) {
            while (buffer.hasRemaining()) {
                int index = (int) (writePos % data.length);
                int chunk = Math.min(buffer.remaining(), data.length - index);
                buffer.get(data, index, chunk);
                writePos += chunk;
            }
            long oldest = writePos - data.length;
            startPos = Math.max(startPos, oldest);
            boolean overflow = false;
            for (Source source : sources) {
                if (source.generation == generation && source.readPos < oldest) {
                    source.readPos = oldest;
                    overflow = true;
                }
            }
            notifyAll();
            return overflow;
        }

        synchronized void advanceToKeyFrame(boolean latest) {
            long oldest = Math.max(0, writePos - data.length);
            // Finds the packet alignment: two sync bytes one packet apart.
            long pos = oldest;
            while (pos + TS_PACKET_SIZE < writePos
                    && !(byteAt(pos) == 0x47 && byteAt(pos + TS_PACKET_SIZE) == 0x47))
                pos++;
            long found = -1;
            for (; pos + 6 <= writePos; pos += TS_PACKET_SIZE) {
                if (byteAt(pos) != 0x47)
                    break;
                int adaptationControl = (byteAt(pos + 3) >> 4) & 0x3;
                boolean randomAccess = (adaptationControl & 0x2) != 0 && byteAt(pos + 4) > 0
                        && (byteAt(pos + 5) & 0x40) != 0;
                if (randomAccess) {
                    found = pos;
                    if (!latest)
                        break;
                }
            }
            if (found != -1)
                startPos = found;
            else if (LOGGER.isEnableD())
                LOGGER.d("no key frame in the live buffer");
        }

        private int byteAt(long pos) {
            return data[(int) (pos % data.length)] & 0xFF;
        }

        @Override
        public synchronized BufferSource.Source openSource() {
            Source source = new Source(startPos, generation);
            sources.add(source);
            return source;
        }

        @Override
        public synchronized int readSource(BufferSource.Source s, byte[] buffer, int offset, int length)
                throws InterruptedException {
            Source source = (Source) s;
            if (!sources.contains(source))
                return C.RESULT_END_OF_INPUT;
            if (writePos == source.readPos)
                wait(20);
            if (source.generation != generation) {
                source.generation = generation;
                source.readPos = startPos;
            }
            long oldest = Math.max(0, writePos - data.length);
            if (source.readPos < oldest)
                source.readPos = oldest;
            int read = (int) Math.min(length, writePos - source.readPos);
            for (int done = 0; done < read; ) {
                int index = (int) ((source.readPos + done) % data.length);
                int chunk = Math.min(read - done, data.length - index);
                System.arraycopy(data, index, buffer, offset + done, chunk);
                done += chunk;
            }
            source.readPos += read;
            return read;
        }
    }
}
