/*
 * Named, typed option with a default value and an updater that feeds it into a MessageDigest;
 * equality and hashing use only the key, so options sharing a key act as one map entry whatever
 * their values.
 */
package app.options;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {

    public static final Updater<Object> NO_OP_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };

    public final T value;

    public final String key;

    public final Updater<T> updater;

    /**
     * Encoded key bytes, filled lazily by Options.updateDiskCacheKey; volatile so other threads
     * see the stored array.
     */
    public volatile byte[] cachedKeyBytes;


    /**
     * Options made here use the no-op updater, so they never change a digest.
     */
    public static Option of(Object obj, String key) {
        return new Option(key, obj, NO_OP_UPDATER);
    }

    public Option(String key, T value, Updater<T> updater) {
        // TextUtils.isEmpty is true for null as well as a zero-length key.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    public final boolean equals(Object o) {
        if (o instanceof Option) {
            Option option = (Option) o;
            return this.key.equals(option.key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return "Option{key='" + this.key + "'}";
    }

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
