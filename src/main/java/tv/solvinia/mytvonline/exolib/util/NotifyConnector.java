package tv.solvinia.mytvonline.exolib.util;

import androidx.annotation.Nullable;

/**
 * Connects one sender to one listener, e.g. a data source or the analytics listener to the
 * extractor reading the same stream. callNotify is dropped while no listener is set.
 */
public class NotifyConnector<T> {

    public interface NotifyListener<T> {
        void notify(int what, T arg);
    }

    @Nullable
    private volatile NotifyListener<T> listener;

    public void setListener(NotifyListener<T> listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /** Tells the listener, on the calling thread; false when no listener is set. */
    public boolean callNotify(int what, @Nullable T arg) {
        NotifyListener<T> current = listener;
        if (current == null) return false;
        current.notify(what, arg);
        return true;
    }
}
