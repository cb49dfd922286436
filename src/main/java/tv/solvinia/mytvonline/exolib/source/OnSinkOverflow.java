package tv.solvinia.mytvonline.exolib.source;

/**
 * Told when a record sink could not keep up and data had to be dropped.
 */
public interface OnSinkOverflow {
    void overflow();
}
