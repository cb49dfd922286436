/*
 * Contract for a background worker whose result can be awaited or read at once; reset and
 * waitReady do nothing unless overridden.
 */
package tv.solvinia.mytvonline.exolib.util;

public interface ThreadWorker<T> {
    default void reset() {
    }

    default void waitReady() throws InterruptedException {
    }

    T result();

    T peekResult();
}
