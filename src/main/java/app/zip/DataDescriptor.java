/*
 * Holds a zip data descriptor's CRC and its compressed and uncompressed sizes.
 */
package app.zip;

import e2.f_2;

public final class DataDescriptor extends f_2 {
    public int crc;
    public long compressedSize;
    public int uncompressedSize;
}
