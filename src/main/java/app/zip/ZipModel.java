/*
 * Holds the in-memory state of one zip archive: its file headers, its end-of-central-directory and
 * Zip64 end records, a data descriptor, the archive file, and split settings. clone() is
 * Object.clone, so a clone shares the same fileHeaders list and record objects with the original.
 */
package app.zip;

import app.zip.d;
import app.zip.k_2;

import h1.r_2;

import java.io.File;
import java.util.ArrayList;

public final class ZipModel implements Cloneable {
    public final ArrayList fileHeaders;
    public r_2 buffer;
    public d endOfCentralDirectory;
    public DataDescriptor dataDescriptor;
    public File zipFile;
    public boolean isNew;
    public boolean splitArchive;
    public long splitLength;
    public k_2 zip64EndRecord;

    public ZipModel() {
        new ArrayList();
        this.fileHeaders = new ArrayList();
        this.buffer = new r_2(6);
        this.endOfCentralDirectory = new d();
        this.dataDescriptor = new DataDescriptor();
        this.zip64EndRecord = new k_2();
        this.isNew = false;
        // splitLength starts at -1 and isNew at false until the archive is set up.
        this.splitLength = -1L;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
