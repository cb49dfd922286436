package androidx.fragment.app;

/** Text helpers the app calls under short names. */
public final class n_2 {

    private n_2() {
    }

    /** Name of a related team type: 1 the team itself, 2 reserve, 3 youth; "null" for another value. */
    public static String a(int type) {
        switch (type) {
            case 1: return "TEAM";
            case 2: return "RESERVE";
            case 3: return "YOUTH";
            default: return "null";
        }
    }

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    public static String d(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
