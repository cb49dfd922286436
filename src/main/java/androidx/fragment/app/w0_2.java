package androidx.fragment.app;

/** Small helpers the app calls under short names. */
public final class w0_2 {

    private w0_2() {
    }

    /** A builder holding [text] followed by [c]. */
    public static StringBuilder e(String text, char c) {
        StringBuilder builder = new StringBuilder(text);
        builder.append(c);
        return builder;
    }

    /** Names a channel play check result: 1 playable, 2 rejected, 3 conflicts with a recording. */
    public static String j(int ret) {
        switch (ret) {
            case 1: return "PLAYABLE";
            case 2: return "REJECTED";
            case 3: return "REC_CONFLICT";
            default: return "null";
        }
    }

    /** Throws NullPointerException naming [name] when [value] is null. */
    public static void g(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
