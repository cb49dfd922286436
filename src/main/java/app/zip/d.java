package app.zip;

/**
 * The end-of-central-directory record of a zip file; diskNumber is the number of the disk (split
 * part) the record is on.
 */
public final class d {
    public int diskNumber;
}
