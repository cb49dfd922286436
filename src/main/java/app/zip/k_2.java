package app.zip;

/**
 * The zip64 end-of-central-directory record of a zip file.
 */
public final class k_2 {
}
