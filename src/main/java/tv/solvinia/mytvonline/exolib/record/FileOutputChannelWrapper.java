/*
 * Abstracts a writable, positionable file channel for recording segment output; isAvailable
 * reports true unless an implementation overrides it.
 */
package tv.solvinia.mytvonline.exolib.record;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FileOutputChannelWrapper {
    default boolean isAvailable() {
        return true;
    }

    void close(boolean t) throws IOException;

    void force(boolean t) throws IOException;

    void position(long newPosition) throws IOException;

    long size() throws IOException;

    int write(ByteBuffer src) throws IOException;
}
