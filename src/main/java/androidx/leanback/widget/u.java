package androidx.leanback.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;

/** Small shared helpers the app calls under short names. */
public final class u {

    private u() {
    }

    /** Inflates [layout] with the context of [parent], under [root], attaching it when [attach] is set. */
    public static View d(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Puts [value] under [key] in [map] and returns a new empty set sized for [capacity] items. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashSet h(Map map, Object key, Object value, int capacity) {
        map.put(key, value);
        return new HashSet(capacity);
    }

    /** The start-screen index for a content group code (codes count from 1, indices from 0). */
    public static int b(int code) {
        return code - 1;
    }

    /** A content group code as text for logs. */
    public static String k(int code) {
        return String.valueOf(code);
    }
}
