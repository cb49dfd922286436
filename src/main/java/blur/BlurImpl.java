/*
 * Operations a blur view forwards to its blur engine: drawing, sizing, radius, algorithm choice,
 * frame-clear background, auto-update and teardown.
 */
package blur;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface BlurImpl {
    void destroy();

    void draw(Canvas canvas);

    void invalidate();

    void resetTranslation();

    void setAutoUpdate(boolean enabled);

    void setBlurAlgorithm(RenderScriptBlur renderScriptBlur);

    void setBlurRadius(float radius);

    void setFrameClearDrawable(Drawable drawable);

    void updateSize();
}
