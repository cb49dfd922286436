/*
 * Implements FileOutputChannelWrapper by passing each call straight to a FileChannel, with no
 * buffering, so size and position reflect every completed write at once. close syncs the data
 * first when force is set, and closes the channel even if the sync throws.
 */
package tv.solvinia.mytvonline.exolib.record;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes straight through to a file channel.
 */
public final class DirectFileOutputChannel implements FileOutputChannelWrapper {
    public final FileChannel channel;

    public DirectFileOutputChannel(FileChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean isAvailable() {
        return channel.isOpen();
    }

    /**
     * With force the written data is synced to the storage before the channel closes.
     */
    @Override
    public void close(boolean force) throws IOException {
        try {
            // The isOpen check keeps force from running on a channel that is already closed, so a
            // second close does not throw from force.
            if (force && channel.isOpen()) {
                channel.force(true);
            }
        } finally {
            channel.close();
        }
    }

    @Override
    public void force(boolean metaData) throws IOException {
        channel.force(metaData);
    }

    @Override
    public void position(long newPosition) throws IOException {
        channel.position(newPosition);
    }

    @Override
    public long size() throws IOException {
        return channel.size();
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        // Returns the channel's own count of bytes written from src, and src's position advances
        // by that count.
        return channel.write(src);
    }

    @Override
    public String toString() {
        return "DirectFileOutputChannel{" + channel + "}";
    }
}
