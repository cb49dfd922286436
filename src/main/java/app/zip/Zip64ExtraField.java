/*
 * Holds Zip64 sizes, the local-header offset and the disk start number; each starts at -1 until
 * set.
 */
package app.zip;

import e2.f_2;

public final class Zip64ExtraField extends f_2 {
    public long uncompressedSize;
    public long compressedSize;
    public long offset;
    public int diskStartNumber;

    public Zip64ExtraField() {
        this.uncompressedSize = -1;
        this.compressedSize = -1;
        this.offset = -1;
        this.diskStartNumber = -1;
    }
}
