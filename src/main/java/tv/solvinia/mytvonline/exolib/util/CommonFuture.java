package tv.solvinia.mytvonline.exolib.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A value handed from one thread to another: one side calls put once, the other blocks in get until
 * the value is there. A later put is ignored. After cancel, get() throws CancellationException and
 * the timed get throws TimeoutException, as if the value never came.
 */
public class CommonFuture<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private T value;
    private boolean cancelled;

    public synchronized boolean put(T value) {
        if (latch.getCount() == 0) return false;
        this.value = value;
        latch.countDown();
        return true;
    }

    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (latch.getCount() == 0) return false;
        cancelled = true;
        latch.countDown();
        return true;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return latch.getCount() == 0;
    }

    public T get() throws InterruptedException {
        latch.await();
        return result();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!latch.await(timeout, unit) || isCancelled()) {
            throw new TimeoutException();
        }
        return result();
    }

    private synchronized T result() {
        if (cancelled) throw new CancellationException();
        return value;
    }
}
