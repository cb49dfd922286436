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

    /** The football standings columns, codes 1 to 8, in table order. */
    public static int[] _values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** Header of a football standings column: played, won, drawn, lost, for, against, difference, points. */
    public static String a(int column) {
        switch (column) {
            case 1: return "P";
            case 2: return "W";
            case 3: return "D";
            case 4: return "L";
            case 5: return "GF";
            case 6: return "GA";
            case 7: return "GD";
            case 8: return "Pts";
            default: throw new IllegalArgumentException("column " + column);
        }
    }

    /** A content group code as text for logs. */
    public static String k(int code) {
        return String.valueOf(code);
    }
}
