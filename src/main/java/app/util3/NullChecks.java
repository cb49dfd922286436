/*
 * Throws a NullPointerException whose message is the given name when the reference is null.
 */
package app.util3;

public final class NullChecks {

    public static void requireNonNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
    }
}
