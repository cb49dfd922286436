/*
 * encode builds a zip4j StandardEncrypter from the password, a derived key and the flag, and
 * writes its header bytes to the wrapped output before any data; every write overload funnels into
 * the superclass's three-argument write.
 */
package app.encoder;

import net.lingala.zip4j.crypto.Encrypter;
import net.lingala.zip4j.crypto.StandardEncrypter;
import app.zip.ZipConfig;
import net.lingala.zip4j.util.Zip4jUtil;

import java.io.IOException;

public final class EncodingWriter extends AbstractEncoder<StandardEncrypter> {
    public EncodingWriter(EncodingOutputStream encodingOutputStream, ZipConfig zipConfig, char[] password, boolean flag) throws IOException {
        super(encodingOutputStream, zipConfig, password, flag);
    }

    @Override
    public final Encrypter encode(ZipConfig zipConfig, char[] password, boolean flag) throws IOException {
        // With isOverwrite set the key is the DOS time of offset with its low 16 bits moved to the
        // top, e.g. 0x12345678 becomes 0x56780000; otherwise it is fileSize.
        long key = zipConfig.isOverwrite ? (Zip4jUtil.epochToExtendedDosTime(zipConfig.offset) & 0xffffL) << 16 : zipConfig.fileSize;
        StandardEncrypter encrypter = new StandardEncrypter(password, key, flag);
        byte[] header = encrypter.getHeaderBytes();
        this.output.write(header, 0, header.length);
        return encrypter;
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        super.write(bytes, 0, bytes.length);
    }

    @Override
    public final void write(int i) throws IOException {
        // Only the low eight bits are kept, so write(0x1FF) writes the single byte 0xFF.
        super.write(new byte[]{(byte) i}, 0, 1);
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        super.write(bytes, offset, length);
    }
}
