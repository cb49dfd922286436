// Stand-in for the RenderScript support library's Allocation (not served): a platform allocation under the called names.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public final android.renderscript.Allocation platform;

    /** The allocation's type. */
    public final Type d;

    public Allocation(android.renderscript.Allocation platform) {
        this.platform = platform;
        this.d = new Type(platform.getType());
    }

    /** createFromBitmap. */
    public static Allocation e(RenderScript rs, Bitmap bitmap) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.platform, bitmap));
    }

    /** createTyped. */
    public static Allocation f(RenderScript rs, Type type) {
        return new Allocation(android.renderscript.Allocation.createTyped(rs.platform, type.platform));
    }

    /** copyTo(bitmap). */
    public void d(Bitmap bitmap) {
        platform.copyTo(bitmap);
    }

    /** destroy. */
    public void a() {
        platform.destroy();
    }
}
