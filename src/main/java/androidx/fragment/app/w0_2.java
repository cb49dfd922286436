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

    /**
     * The codes of the cricket match stat rows (1 to 8), in the order the match screen lists
     * them: overs, runs, wickets, leg byes, wides, extras, no balls, byes.
     */
    public static int[] _values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** The title of cricket match stat row [code]. */
    public static String d(int code) {
        switch (code) {
            case 1: return "Overs";
            case 2: return "Runs";
            case 3: return "Wickets";
            case 4: return "Leg byes";
            case 5: return "Wides";
            case 6: return "Extra";
            case 7: return "No balls";
            case 8: return "Byes";
            default: return "null";
        }
    }
}
