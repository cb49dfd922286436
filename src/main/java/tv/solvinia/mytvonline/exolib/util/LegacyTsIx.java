/*
 * Reads a fixed binary index header and keeps its start and end values. create() reads the first
 * 52 bytes of a file and passes them to the constructor. The constructor parses them at once and
 * throws FileNotFoundException when the magic value is absent.
 */
package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LegacyTsIx {
    public final ParsableByteArray data;
    public int start;
    public int end;

    public LegacyTsIx(ParsableByteArray d) throws IOException {
        data = d;
        parseHeader();
    }

    public static LegacyTsIx create(File f) throws IOException {
        FileInputStream fin = new FileInputStream(f);
        LegacyTsIx ix;
        try {
            byte[] header = new byte[52];
            // A short file leaves the rest of the buffer as zeros.
            fin.read(header);
            ix = new LegacyTsIx(new ParsableByteArray(header));
        } finally {
            fin.close();
        }

        return ix;
    }

    public final void parseHeader() throws FileNotFoundException {
        long magic = data.readUnsignedInt();
        // The second int is read only if the first is not the magic value; a match there shifts
        // every later field by four bytes.
        if  (magic != 306476936L && data.readUnsignedInt() != 306476936L) {
            throw new FileNotFoundException("Can't found MAGIC");
        }
        long version = data.readUnsignedInt();
        long rstamp = data.readUnsignedInt();
        int period = data.readInt();
        start = data.readInt();
        end = data.readInt();
        int lastBlkLen = data.readInt();
        int lastBlkBytes = data.readInt();
        int lastBlkIdx = data.readInt();
        int countsIxTable = data.readInt();
        long ixCrc32 = data.readUnsignedInt();
        long dataCrc32 = data.readUnsignedInt();
    }

    public int getDuration() { return end - start; }
}
