package tv.solvinia.mol3.common.view.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import blur.BlurImpl;
import blur.BlurViewDelegate;
import blur.RenderScriptBlur;

/**
 * A frame that draws a blurred copy of the view tree behind it, with its own children on top.
 * Nothing is blurred until {@link #attachRoot} names the tree to blur.
 */
public class BlurView extends FrameLayout {
    /** Renders the blur; null until a root is attached. */
    public BlurImpl blurImpl;

    /** Settings of the blur, applied to the renderer of the attached root. */
    public final Controller blurController = new Controller();

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Blurs [rootView] behind this view from now on, replacing any earlier root. */
    public void attachRoot(ViewGroup rootView) {
        if (blurImpl != null) {
            blurImpl.destroy();
        }
        blurImpl = new BlurViewDelegate(this, rootView);
        if (isHardwareAccelerated()) {
            blurImpl.setAutoUpdate(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (blurImpl != null) {
            blurImpl.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (blurImpl != null) {
            blurImpl.updateSize();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blurImpl != null && isHardwareAccelerated()) {
            blurImpl.setAutoUpdate(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurImpl != null) {
            blurImpl.setAutoUpdate(false);
        }
    }

    public final class Controller {
        /** What is drawn first under the blurred tree, usually the window background. */
        public void setBackgroundDrawable(Drawable background) {
            if (blurImpl != null) {
                blurImpl.setFrameClearDrawable(background);
            }
        }

        public void setBlurAlgorithm(RenderScriptBlur algorithm) {
            if (blurImpl != null) {
                blurImpl.setBlurAlgorithm(algorithm);
            }
        }

        public void setBlurRadius(float radius) {
            if (blurImpl != null) {
                blurImpl.setBlurRadius(radius);
            }
        }

        /** Renders the blur again before the next frame. */
        public void update() {
            if (blurImpl != null) {
                blurImpl.invalidate();
            }
        }
    }
}
