package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;

/**
 * Something a player can read stored stream data from, through BufferDataSource.
 */
public interface BufferSource {

    /** One open read position in the stored data. */
    interface Source {
        int read(byte[] buffer, int offset, int length) throws IOException;

        void close() throws IOException;
    }

    Source openSource() throws IOException;

    /** Reads from a source opened here; C.RESULT_END_OF_INPUT at the end. */
    int readSource(Source source, byte[] buffer, int offset, int length) throws IOException, InterruptedException;
}
