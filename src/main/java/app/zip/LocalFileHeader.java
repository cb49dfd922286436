package app.zip;

import app.tracks.c_2;

/**
 * Only sets b to LOCAL_FILE_HEADER; equality still comes from FileHeader, by file name.
 */
public final class LocalFileHeader extends FileHeader {
    public boolean hasDataDescriptorFlag;

    public LocalFileHeader() {
        this.b = c_2.LOCAL_FILE_HEADER;
    }
}
