package androidx.fragment.app;

/** Text helpers the app calls under short names. */
public final class y_2 {

    private y_2() {
    }

    /** Appends the four parts to [builder] and returns the whole text. */
    public static String c(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }
}
