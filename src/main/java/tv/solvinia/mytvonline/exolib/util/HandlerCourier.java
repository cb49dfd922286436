/*
 * Runs a getter on a Handler's thread and hands its value back through a Result. get() calls the
 * getter at once when already on that handler's looper. Otherwise it posts the getter to the front
 * of the queue, where putResult fills a CommonFuture that the returned FutureResult reads.
 * instanceRun always posts, to a new Handler on the given looper.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerCourier {
    public final Handler handler;

    public HandlerCourier(Handler h) {
        handler = h;
    }

    public interface Getter<T> {
        T get();
    }

    public interface Result<T> {
        T get() throws InterruptedException;
    }

    public class DefaultResult<T> implements Result<T> {
        public final T value;

        public DefaultResult(T value) {
            this.value = value;
        }

        @Override
        public T get() throws InterruptedException {
            return value;
        }
    }

    public static class FutureResult<T> implements Result<T> {
        public final CommonFuture<T> future;

        public FutureResult(CommonFuture<T> f) { future = f; }

        @Override
        public T get() throws InterruptedException {
            return future.get();
        }

        public void put(T value) {
            future.put(value);
        }
    }

    public static <T> void putResult(FutureResult<T> res, Getter<T> getter) {
        T value = getter.get();

        res.put(value);
    }

    public static <T> void putResultDeferred(FutureResult<T> res, Getter<T> getter) {
        T value = getter.get();

        res.put(value);
    }

    public <T> Result<T> get(Getter<T> getter) {
        if (handler.getLooper() == Looper.myLooper()) { 
            return new DefaultResult<T>(getter.get());
        }

        FutureResult<T> res = new FutureResult<T>(new CommonFuture<T>());
        // postAtFrontOfQueue puts the getter ahead of messages already waiting, so the value is
        // computed as soon as the handler's loop turns.
        handler.postAtFrontOfQueue(() -> putResult(res, getter));
        return res;
    }

    public static <T> Result<T> instanceRun(Looper looper, Getter<T> getter) {
        Handler h = new Handler(looper);

        FutureResult<T> res = new FutureResult<T>(new CommonFuture<T>());

        h.postAtFrontOfQueue(() -> putResultDeferred(res, getter));

        return res;
    }
}
