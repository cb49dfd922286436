package androidx.appcompat.widget;

/** Linear interpolation for the shimmer animation. */
public final class MathHelpers {

    private MathHelpers() {
    }

    /** The point [fraction] of the way from [start] to [end]; [end] is given twice. */
    public static float lerp(float start, float end, float fraction, float sameEnd) {
        return start + (sameEnd - start) * fraction;
    }
}
