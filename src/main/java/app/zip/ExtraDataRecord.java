/*
 * Holds one zip extra-data record: its header id, data size and raw bytes.
 */
package app.zip;

import e2.f_2;

public final class ExtraDataRecord extends f_2 {
    public long headerId;
    public int dataSize;
    public byte[] data;
}
