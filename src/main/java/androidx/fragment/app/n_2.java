package androidx.fragment.app;

/** Text helpers the app calls under short names. */
public final class n_2 {

    private n_2() {
    }

    /** [prefix] followed by [value]. */
    public static String c(String prefix, Object value) {
        return prefix + value;
    }

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    public static String d(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
