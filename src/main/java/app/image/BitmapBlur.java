/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur. The bitmap is copied into an input
 * allocation, blurred into an output of the same type and copied back over src. The script expects
 * 8-bit four-channel pixels, and ScriptIntrinsicBlur accepts radii above 0 up to 25.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BitmapBlur {

    public static void blur(Context context, Bitmap src, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        Allocation t1 = null;
        Allocation t3 = null;
        ScriptIntrinsicBlur b = null;

        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());

            t1 = Allocation.createFromBitmap(rs, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            t3 = Allocation.createTyped(rs, t1.getType());

            b = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            b.setInput(t1);
            b.setRadius(radius);
            b.forEach(t3);
            t3.copyTo(src);
        } finally {
            // Runs even when a step throws. The null checks skip whatever was never created, and
            // any RSRuntimeException still reaches the caller.
            if (rs != null) {
                rs.releaseAllContexts();
            }
            if (t1 != null) {
                t1.destroy();
            }
            if (t3 != null) {
                t3.destroy();
            }
            if (b != null) {
                b.destroy();
            }
        }
    }
}
