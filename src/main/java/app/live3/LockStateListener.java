package app.live3;

/**
 * Adds a lock reset notice to the URL request callbacks it extends.
 */
public interface LockStateListener extends UrlRequester.UrlRequestListener {
    void onLockReset();
}
