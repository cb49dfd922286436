// Stand-in for the RenderScript support library's Type (not served): the platform type of an allocation.
package androidx.renderscript;

public class Type {
    public final android.renderscript.Type platform;

    /** The Y dimension; 0 for a one-dimensional allocation. */
    public final int e;

    public Type(android.renderscript.Type platform) {
        this.platform = platform;
        this.e = platform.getY();
    }
}
