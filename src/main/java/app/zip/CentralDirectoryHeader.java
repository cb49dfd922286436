/*
 * Models a zip central directory entry, adding a comment, attributes and a local-header offset to
 * FileHeader and tagging b with CENTRAL_DIRECTORY. equals and hashCode both key on the file name
 * and on an effective local-header offset: the Zip64 extra field's offset when that field is
 * present, otherwise offsetOfLocalHeader.
 */
package app.zip;

import net.lingala.zip4j.headers.HeaderSignature;

import java.util.Objects;

public final class CentralDirectoryHeader extends FileHeader {
    public int versionMadeBy;
    public int fileCommentLength;
    public String comment;
    public byte[] externalFileAttributes;
    public long offsetOfLocalHeader;

    public CentralDirectoryHeader() {
        this.b = HeaderSignature.CENTRAL_DIRECTORY;
    }

    @Override
    public final boolean equals(Object obj) {
        long offsetOfLocalHeader;
        long offsetOfLocalHeader2;

        if (this == obj) {
            return true;
        }
        // The exact class check stops a LocalFileHeader with the same name from equaling this
        // object; super.equals compares fileName and throws NullPointerException if this fileName
        // is null.
        if (obj == null || CentralDirectoryHeader.class != obj.getClass()
                || !super.equals(obj)) {
            return false;
        }
        CentralDirectoryHeader centralDirectoryHeader = (CentralDirectoryHeader) obj;
        // With a Zip64 field whose offset is 5000 and offsetOfLocalHeader 0, 5000 is compared;
        // Zip64ExtraField starts offset at -1, so a present but unfilled field contributes -1.
        Zip64ExtraField zip64ExtraField = this.zip64ExtraField;
        if (zip64ExtraField != null) {
            offsetOfLocalHeader = zip64ExtraField.offset;
        } else {
            offsetOfLocalHeader = this.offsetOfLocalHeader;
        }
        Zip64ExtraField zip64ExtraField2 = centralDirectoryHeader.zip64ExtraField;
        if (zip64ExtraField2 != null) {
            offsetOfLocalHeader2 = zip64ExtraField2.offset;
        } else {
            offsetOfLocalHeader2 = centralDirectoryHeader.offsetOfLocalHeader;
        }
        if (offsetOfLocalHeader != offsetOfLocalHeader2) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[2];
        objArr[0] = this.fileName;
        Zip64ExtraField zip64ExtraField = this.zip64ExtraField;
        // Uses the same fileName and effective offset as equals, so headers that are equal also
        // hash equally.
        objArr[1] = zip64ExtraField != null
                ? zip64ExtraField.offset
                : this.offsetOfLocalHeader;
        return Objects.hash(objArr);
    }

    @Override
    public final String toString() {
        // Returns only fileName, which may be null.
        return this.fileName;
    }
}
