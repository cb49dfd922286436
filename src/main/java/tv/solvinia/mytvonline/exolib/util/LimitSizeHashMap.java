package tv.solvinia.mytvonline.exolib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keeping at most maxSize entries; putting one more drops the oldest entry.
 */
public class LimitSizeHashMap<K, V> extends LinkedHashMap<K, V> {

    public final int maxSize;

    public LimitSizeHashMap(int maxSize) {
        super(maxSize + 1, 1.0f, false);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
