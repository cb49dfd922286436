/*
 * A zip local file header: a FileHeader tagged LOCAL_FILE_HEADER, with an extra data-descriptor
 * flag.
 */
package app.zip;

import net.lingala.zip4j.headers.HeaderSignature;

public final class LocalFileHeader extends FileHeader {
    public boolean hasDataDescriptorFlag;

    public LocalFileHeader() {
        this.b = HeaderSignature.LOCAL_FILE_HEADER;
    }
}
