/*
 * Fields shared by local and central zip file headers: name, sizes, CRC, compression, encryption,
 * timestamps and extra records. The constructor zeroes uncompressedSize, dataOffset and
 * lastModified and starts diskNumberStart at 1; equals compares fileName and nothing else.
 */
package app.zip;

import e2.f_2;

import java.util.List;

public abstract class FileHeader extends f_2 {
    public boolean isEncrypted;
    public int compressionMethod;
    public int lastModifiedTime;
    public long lastModified;
    public int crc;
    public long compressedSize;
    public long uncompressedSize;
    public long dataOffset;
    public int versionNeeded;
    public String fileName;
    public byte[] fileNameBytes;
    public int diskNumberStart;
    public boolean isUpdated;
    public boolean hasDataDescriptor;
    public AesExtraDataRecord aesExtraData;
    public List<ExtraDataRecord> extraDataRecords;
    public Zip64ExtraField zip64ExtraField;
    public boolean isSplit;

    public FileHeader() {
        this.uncompressedSize = 0;
        this.dataOffset = 0;
        this.lastModified = 0;
        this.diskNumberStart = 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Because this is an instanceof check, any two FileHeader subclasses with the same name
        // pass it, unless a subclass overrides equals as CentralDirectoryHeader does.
        if (!(obj instanceof FileHeader)) {
            return false;
        }
        // Throws NullPointerException when this fileName is null; a null fileName on obj gives
        // false.
        return this.fileName
                .equals(((FileHeader) obj).fileName);
    }
}
