/*
 * Models a zip AES extra-data record, tagged with the AES_EXTRA_DATA_RECORD signature in the
 * inherited b field and given default size, version, vendor id, key strength and compression
 * method.
 */
package app.zip;

import net.lingala.zip4j.headers.HeaderSignature;

import e2.f_2;

public final class AesExtraDataRecord extends f_2 {
    public int dataSize;
    public int versionNumber;
    public String vendorId;
    public int aesKeyStrength;
    public int compressionMethod;

    public AesExtraDataRecord() {
        this.b = HeaderSignature.AES_EXTRA_DATA_RECORD;
        this.dataSize = 7;
        this.versionNumber = 2;
        this.vendorId = "AE";
        this.aesKeyStrength = 3;
        this.compressionMethod = 2;
    }
}
