/*
 * Pass-through blur that returns its input, holds nothing to release and asks for ARGB_8888;
 * BlurViewDelegate starts with it.
 */
package blur;

import android.graphics.Bitmap;

public final class NoOpBlurAlgorithm implements BlurAlgorithm {
    public void destroy() {
    }

    public NoOpBlurAlgorithm() {
    }

    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }

    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
