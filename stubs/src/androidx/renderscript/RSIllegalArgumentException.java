// Stand-in for the RenderScript support library's RSIllegalArgumentException (not served).
package androidx.renderscript;

public class RSIllegalArgumentException extends IllegalArgumentException {
    public RSIllegalArgumentException(String message) {
        super(message);
    }
}
