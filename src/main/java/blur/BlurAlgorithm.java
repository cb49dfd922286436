/*
 * Pluggable blur step: blur a bitmap at a radius, report the bitmap config it expects, and release
 * its resources.
 */
package blur;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float radius);

    Bitmap.Config getBitmapConfig();

    void destroy();
}
