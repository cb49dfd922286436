package e2;

import net.lingala.zip4j.headers.HeaderSignature;

/** Common base of the zip archive header records. */
public abstract class f_2 {
    /** The record's header signature. */
    public HeaderSignature b;
}
