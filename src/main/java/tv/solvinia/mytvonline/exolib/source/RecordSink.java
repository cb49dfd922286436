package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;

/**
 * Receives a copy of the bytes a live stream download reads, e.g. to keep them for timeshift or a
 * recording.
 */
public interface RecordSink {

    /** Called when the sink is attached to a running download. */
    void onAttach();

    boolean isSinkOpen();

    /** True while the sink cannot take data, e.g. while it is being moved. */
    boolean isSinkLocked();

    /**
     * Starts a new piece of data at the given stream position; limit, gap and block size are
     * hints for the storage. Returns a handle of the opened piece.
     */
    Object openSink(long position, long limit, long gap, long block) throws IOException;

    /** The stream ended at position. */
    void eofSink(long position);

    void closeSink(long position) throws IOException;

    /**
     * Writes the buffer's remaining bytes; length is the offset of the data in the stream, 0 for
     * a header, or -1 when it follows the previous write. Returns the bytes written.
     */
    int writeSink(ByteBuffer buffer, int length) throws ClosedByInterruptException;
}
