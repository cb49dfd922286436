/*
 * Carries the settings for one zip operation: compression, AES encryption, password, paths,
 * timestamps, overwrite and attribute handling, and archive format. The no-argument constructor
 * sets defaults. The copy constructor sets the same defaults and then overwrites every field from
 * o, so the copy matches o field for field.
 */
package app.zip;

public final class ZipConfig {
    public int version;
    public int compressionLevel;
    public boolean isEncryptionEnabled;
    public int compressionMethod;
    public int aesKeyStrength;
    public int aesVersion;
    public String password;
    public String archiveComment;
    public boolean isMerge;
    public String sourcePath;
    public String destinationPath;
    public long offset;
    public boolean includeTimestamps;
    public long modifiedTime;
    public boolean isOverwrite;
    public boolean isIncludeAttributes;
    public long fileSize;
    public int archiveFormat;

    public ZipConfig() {
        this.version = 2;
        this.compressionLevel = 6;

        this.isEncryptionEnabled = false;
        this.compressionMethod = 1;
        this.includeTimestamps = true;

        this.aesKeyStrength = 3;
        this.aesVersion = 2;

        this.offset = 0;
        // modifiedTime starts at -1 and fileSize, password, paths and archiveComment keep Java
        // defaults until assigned.
        this.modifiedTime = -1;
        this.isOverwrite = true;
        this.isIncludeAttributes = true;
        this.archiveFormat = 2;
    }

    /**
     * o must be non-null. The copy is shallow, but every field is a primitive or an immutable
     * String, so changing o's fields afterwards does not change the copy.
     */
    public ZipConfig(final ZipConfig o) {
        this.version = 2;
        this.compressionLevel = 6;
        this.isEncryptionEnabled = false;
        this.compressionMethod = 1;
        this.includeTimestamps = true;
        this.aesKeyStrength = 3;
        this.aesVersion = 2;
        this.offset = 0;
        this.modifiedTime = -1;
        this.isOverwrite = true;
        this.isIncludeAttributes = true;
        this.archiveFormat = 2;
        // From here each default assigned above is replaced by o's value; a field added to the
        // class must be copied here too, or the copy keeps the default.
        this.version = o.version;
        this.compressionLevel = o.compressionLevel;
        this.isEncryptionEnabled = o.isEncryptionEnabled;
        this.compressionMethod = o.compressionMethod;
        this.includeTimestamps = o.includeTimestamps;
        this.aesKeyStrength = o.aesKeyStrength;
        this.aesVersion = o.aesVersion;
        this.fileSize = o.fileSize;
        this.sourcePath = o.sourcePath;
        this.destinationPath = o.destinationPath;
        this.offset = o.offset;
        this.modifiedTime = o.modifiedTime;
        this.isOverwrite = o.isOverwrite;
        this.isIncludeAttributes = o.isIncludeAttributes;
        this.password = o.password;
        this.archiveComment = o.archiveComment;
        this.archiveFormat = o.archiveFormat;
        this.isMerge = o.isMerge;
    }
}
