package tv.solvinia.mytvonline.exolib.record;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Gathers writes in a buffer of bufferSize bytes and writes them to the file when it is full, on
 * force, position and close. The file is created new (an existing one is truncated).
 */
public final class BufferedFileOutputChannel implements FileOutputChannelWrapper {
    public final File file;
    public final FileChannel channel;
    public final ByteBuffer buffer;

    public BufferedFileOutputChannel(File file, int bufferSize) throws FileNotFoundException {
        this.file = file;
        this.channel = new FileOutputStream(file).getChannel();
        this.buffer = ByteBuffer.allocateDirect(bufferSize);
    }

    @Override
    public boolean isAvailable() {
        return channel.isOpen();
    }

    private void flushBuffer() throws IOException {
        buffer.flip();
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
        buffer.clear();
    }

    /**
     * The buffered bytes are always written out; with force they are also synced to the storage.
     */
    @Override
    public void close(boolean force) throws IOException {
        try {
            if (channel.isOpen()) {
                flushBuffer();
                if (force) {
                    channel.force(true);
                }
            }
        } finally {
            channel.close();
        }
    }

    @Override
    public void force(boolean metaData) throws IOException {
        flushBuffer();
        channel.force(metaData);
    }

    @Override
    public void position(long newPosition) throws IOException {
        flushBuffer();
        channel.position(newPosition);
    }

    @Override
    public long size() throws IOException {
        return Math.max(channel.size(), channel.position() + buffer.position());
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        int written = 0;
        while (src.hasRemaining()) {
            if (!buffer.hasRemaining()) {
                flushBuffer();
            }
            int count = Math.min(src.remaining(), buffer.remaining());
            ByteBuffer slice = src.duplicate();
            slice.limit(slice.position() + count);
            buffer.put(slice);
            src.position(src.position() + count);
            written += count;
        }
        return written;
    }

    @Override
    public String toString() {
        return "BufferedFileOutputChannel{" + file.getPath() + "}";
    }
}
