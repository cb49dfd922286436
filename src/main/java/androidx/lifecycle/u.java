package androidx.lifecycle;

/** Live data the app sets through i, on the main thread. */
public class u<T> extends MutableLiveData<T> {

    /** Sets the value and notifies active observers. */
    public void i(T value) {
        setValue(value);
    }
}
