/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur and returns the same bitmap object. Each
 * call wraps the bitmap in a new input allocation, reuses one output allocation while the bitmap
 * size matches the cached width and height, and runs the intrinsic at the given radius. With a
 * null renderScript, blur hands back its input untouched.
 */
package blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.renderscript.Allocation;
import androidx.renderscript.RSIllegalArgumentException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlur implements BlurAlgorithm {

    @Nullable
    public final RenderScript renderScript = null;

    @Nullable
    public final ScriptIntrinsicBlur blurIntrinsic = null;
    /**
     * -1 matches no bitmap size, so the first blur builds the output allocation.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    public Allocation outputAllocation;

    public RenderScriptBlur(@NonNull FragmentActivity context) {
    }

    @NonNull
    public Bitmap blur(@NonNull Bitmap bitmap, float blurRadius) {
        if (renderScript == null) {
            return bitmap;
        }

        Allocation inputAllocation = Allocation.e(renderScript, bitmap);

        // A change in either dimension replaces the cached output allocation and records the new
        // size.
        if (bitmap.getHeight() != cachedHeight ||
                bitmap.getWidth() != cachedWidth) {
            if (outputAllocation != null) {
                outputAllocation.a();
            }

            outputAllocation = Allocation.f(renderScript, inputAllocation.d);

            cachedWidth = bitmap.getWidth();
            cachedHeight = bitmap.getHeight();
        }

        // Radius and input are set before forEach fills the output allocation.
        blurIntrinsic.setRadius(blurRadius);
        blurIntrinsic.setInput(inputAllocation);
        if (outputAllocation.d.e == 0) {
            throw new RSIllegalArgumentException("Output is a 1D Allocation");
        }
        blurIntrinsic.forEach(outputAllocation);

        outputAllocation.d(bitmap);
        inputAllocation.a();

        return bitmap;
    }

    public void destroy() {
        // Teardown steps run only when the intrinsic exists; the output allocation also needs a
        // non-null renderScript.
        if (blurIntrinsic != null) {
            blurIntrinsic.destroy();
            if (renderScript != null) {
                if (!renderScript.a) {
                    renderScript.g();
                    renderScript.b();
                }
                if (outputAllocation != null) {
                    outputAllocation.a();
                }
            }
        }
    }

    @NonNull
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
