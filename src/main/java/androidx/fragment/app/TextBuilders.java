package androidx.fragment.app;

import app.util.AppHelpers;

/** StringBuilder steps that toString texts and log lines share. */
public final class TextBuilders {

    private TextBuilders() {
    }

    /** A builder holding the five parts, ready for more. */
    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }

    /** A builder holding [text] followed by [c]. */
    public static StringBuilder builderOf(String text, char c) {
        StringBuilder builder = new StringBuilder(text);
        builder.append(c);
        return builder;
    }

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Appends the four parts to [builder] and returns the whole text. */
    public static String appendAllAndBuild(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    /** Logs [builder] followed by [value] under [tag]. */
    public static void appendAndLogDebug(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        AppHelpers.logDebug(tag, builder.toString());
    }
}
