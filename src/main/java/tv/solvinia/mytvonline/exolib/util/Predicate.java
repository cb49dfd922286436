package tv.solvinia.mytvonline.exolib.util;

/**
 * A test on one value; apply may also fill in the value it is given.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
