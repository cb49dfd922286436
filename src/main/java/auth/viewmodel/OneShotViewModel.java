/*
 * Holds one input value that is accepted only once. setInput stores the value and calls the
 * onInputSet hook only when started flips from false to true; later calls are ignored until c()
 * clears the flag.
 */
package auth.viewmodel;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OneShotViewModel<T> extends androidx.lifecycle.b_2 {

    public final AtomicBoolean started;
    public T input;

    public OneShotViewModel(Application application) {
        super(application);
        started = new AtomicBoolean();
    }

    // Allows the input to be set again.
    @Override
    public void c() {
        started.set(false);
    }

    public final T getInput() {
        return input;
    }

    public final void setInput(T input) {
        // compareAndSet makes the check and the claim one atomic step, so of two concurrent
        // callers only one stores its input and the other's value is dropped.
        if (started.compareAndSet(false, true)) {
            this.input = input;
            onInputSet();
        }
    }

    public void onInputSet() {

    }
}
