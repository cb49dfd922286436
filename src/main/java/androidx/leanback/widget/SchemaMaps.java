package androidx.leanback.widget;

import java.util.HashSet;
import java.util.Map;

/** The step the Room schema checks share between a table's columns and its foreign keys. */
public final class SchemaMaps {

    private SchemaMaps() {
    }

    /** Puts [value] under [key] in [map] and returns a new empty set sized for [capacity] items. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashSet putThenNewSet(Map map, Object key, Object value, int capacity) {
        map.put(key, value);
        return new HashSet(capacity);
    }
}
