package app.live3;

/**
 * Adds a PiP stop notice to the URL request callbacks it extends.
 */
public interface LockStateListener extends UrlRequester.UrlRequestListener {
    void onPipStopped();
}
