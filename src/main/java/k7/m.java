package k7;

import androidx.room.util.StringUtil;

/** SQL text helpers for queries with a variable number of arguments. */
public final class m {

    private m() {
    }

    /** Appends [count] comma-separated "?" placeholders to [builder]. */
    public static void a(StringBuilder builder, int count) {
        StringUtil.appendPlaceholders(builder, count);
    }
}
