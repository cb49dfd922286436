package androidx.fragment.app;

/** Text helpers the app calls under short names. */
public final class l_2 {

    private l_2() {
    }

    /** Name of a standings group type: 1 a table, 2 a group; "null" for another value. */
    public static String b(int type) {
        switch (type) {
            case 1: return "TABLE";
            case 2: return "GROUP";
            default: return "null";
        }
    }

    /** A builder holding the five parts, ready for more. */
    public static StringBuilder g(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }
}
