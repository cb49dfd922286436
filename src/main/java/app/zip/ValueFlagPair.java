/*
 * Immutable pair of an int value and a boolean flag, both set at construction.
 */
package app.zip;

public final class ValueFlagPair {
    public final int value;
    public final boolean flag;

    public ValueFlagPair(final int value, final boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
