/*
 * Reads a stream and discards the bytes without creating any tracks. The factory always offers
 * this single extractor, and sniff accepts any input. init allocates one reusable buffer and
 * declares the stream unseekable with an unknown duration. Each read fills the buffer, adds the
 * byte count to bytesRead, and returns until the input ends.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;

import java.io.IOException;

public class TsPassthruExtractor implements Extractor
{
    public static class Factory implements ExtractorsFactory {
        @Override
        public Extractor[] createExtractors() {
            return new Extractor[]{new TsPassthruExtractor()};
        }
    }

    public int bytesRead = 0;
    public byte[] buffer;

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return true;
    }
    @Override
    public void init(ExtractorOutput output) {
        Log.i("SolviniaExo", "init Null Extractor");
        // An MPEG-TS packet is 188 bytes, so the buffer holds 2000 packets (376000 bytes) and is
        // reused on every read.
        buffer = new byte[188*2000];
        output.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
    }
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int ret = input.read(buffer, 0, 188*2000);
        if (ret == C.RESULT_END_OF_INPUT) {
            return RESULT_END_OF_INPUT;
        }
        // Bytes are only counted here, never forwarded, so the running total is the only result of
        // a read.
        bytesRead += ret;
        // A short read means the source had less data ready, so a 20 ms pause keeps the loop from
        // spinning on a slowly growing stream.
        if (ret < 188*2000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returns RESULT_CONTINUE on every call that did not reach the end of input.
        return RESULT_CONTINUE;
    }

    @Override
    public void seek(long position, long timeUs) {

    }

    @Override
    public void release() {

    }
}
