package androidx.appcompat.widget;

/** Text and arithmetic helpers: the end of a toString-style builder, and linear interpolation. */
public final class TextAndMathHelpers {

    private TextAndMathHelpers() {
    }

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The point [fraction] of the way from [start] to [end]; [end] is given twice. */
    public static float lerp(float start, float end, float fraction, float sameEnd) {
        return start + (sameEnd - start) * fraction;
    }
}
