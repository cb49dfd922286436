package androidx.fragment.app;

import app.util.AppHelpers;

/** Log line helper the app calls under a short name. */
public final class v0_2 {

    private v0_2() {
    }

    /** Logs [builder] followed by [value] under [tag]. */
    public static void f(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        AppHelpers.logDebug(tag, builder.toString());
    }
}
