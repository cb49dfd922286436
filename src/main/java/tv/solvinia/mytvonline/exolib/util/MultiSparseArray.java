/*
 * Stores values under a pair of int keys by nesting SparseArrays: the outer array maps a primary
 * key to an inner array, and that inner array maps the secondary key to the value. Inner arrays
 * are created on the first put for their primary key and are dropped only by clear, never by
 * delete.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.util.SparseArray;

/**
 * Multiple collection of SparseArrays with two dimensions.
 * Basic implementation.
 *
 * @param <E> The SparseArray inside data type.
 */

public final class MultiSparseArray<E> {
    /**
     * Public, so callers can read or iterate the inner arrays directly; each inner array holds
     * every value that shares one primary key.
     */
    public final SparseArray<SparseArray<E>> arrays = new SparseArray<>();

    public MultiSparseArray() {
    }

    public final void put(int primaryIndex, int secondaryIndex, E object) {
        // Looks up the inner array for the primary key and creates it only when absent, so later
        // puts with the same primary key share one inner array.
        SparseArray<E> sparseArray = arrays.get(primaryIndex);
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
            arrays.put(primaryIndex, sparseArray);
        }

        sparseArray.put(secondaryIndex, object);
    }

    public final E get(int primaryIndex, int secondaryIndex) {
        return get(primaryIndex, secondaryIndex, null);
    }

    /**
     * Both a missing primary key and a missing secondary key give valueIfKeyNotFound; the
     * two-argument form passes null.
     */
    public final E get(int primaryIndex, int secondaryIndex, E valueIfKeyNotFound) {
        SparseArray<E> sparseArray = arrays.get(primaryIndex);
        if (sparseArray == null) return valueIfKeyNotFound;

        return sparseArray.get(secondaryIndex, valueIfKeyNotFound);
    }

    /**
     * Counts primary keys only, so once a primary key has had a put, this stays false after delete
     * until clear is called.
     */
    public final boolean isEmpty() {
        return arrays.size() == 0;
    }

    /**
     * An unknown primary key is ignored, and an inner array left with no entries is kept.
     */
    public final void delete(int primaryIndex, int secondaryIndex) {
        SparseArray<E> sparseArray = arrays.get(primaryIndex);
        if (sparseArray == null) return;

        sparseArray.delete(secondaryIndex);
    }

    public final void clear() {
        arrays.clear();
    }
}
