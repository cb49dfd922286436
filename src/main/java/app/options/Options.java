/*
 * Map of Option to value that serves as a cache Key. get falls back to an option's default when
 * the option isn't stored, and updateDiskCacheKey runs each stored option's updater over its key
 * bytes and value in map index order.
 */
package app.options;

import java.security.MessageDigest;

import cache.HashCachingArrayMap;
import androidx.collection.SimpleArrayMap;

public final class Options implements Key {

    public final HashCachingArrayMap values = new HashCachingArrayMap<>();

    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            Options options = (Options) obj;
            return this.values.equals(options.values);
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            SimpleArrayMap map = this.values;
            // map.size is the entry count, so the loop ends once every stored pair has gone
            // through its updater.
            if (i < map.size) {
                Option option = (Option) map.keyAt(i);
                Object value = this.values.valueAt(i);
                Option.Updater updater = option.updater;
                // Key bytes are encoded once per Option with Key.CHARSET and reused on later
                // calls.
                if (option.cachedKeyBytes == null) {
                    option.cachedKeyBytes = option.key.getBytes(Key.CHARSET);
                }
                updater.update(option.cachedKeyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }

    public final <T> T get(Option<T> option) {
        SimpleArrayMap map = this.values;
        // containsKey is checked first so an option stored with a null value returns null rather
        // than its default.
        return map.containsKey(option) ? (T) map.getOrDefault(option, null) : option.value;
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
