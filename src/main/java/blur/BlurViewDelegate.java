/*
 * Keeps a downscaled, padded snapshot of rootView, blurs it, and paints it scaled back up behind
 * blurView. The constructor allocates the bitmap once blurView has a non-zero measured size;
 * otherwise LayoutListener does it after layout. While auto-update is on, a pre-draw listener
 * redraws rootView into the bitmap through a translated and scaled canvas and passes it to the
 * algorithm, and draw then stretches it over the view. isDirty gates captures: draw sets it,
 * invalidate posts a runnable that clears it, and onPreDraw captures only while it is clear.
 */
package blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class BlurViewDelegate implements BlurImpl {
    public Bitmap blurBitmap;
    public final View blurView;
    public float blurRadius = 16.0f;
    public final Rect drawingRect = new Rect();
    /**
     * Starts false so the first pre-draw captures; after that a capture needs invalidate to clear
     * it.
     */
    public boolean isDirty;
    public final ViewGroup rootView;
    /**
     * Share of the padded bitmap that holds content, from 1/16 up to 1.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public void destroy() {
        setAutoUpdate(false);
        this.algorithm.destroy();
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
        }
    }

    public void updateSize() {
        allocateBitmap(this.blurView.getMeasuredWidth(), this.blurView.getMeasuredHeight());
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }

    public BlurViewDelegate(View blurView, ViewGroup rootView) {
        this.rootView = rootView;
        this.blurView = blurView;
        // The algorithm must be set before allocateBitmap, which asks it for the bitmap config.
        this.algorithm = new NoOpBlurAlgorithm();
        this.paint.setFilterBitmap(true);
        int measuredWidth = blurView.getMeasuredWidth();
        int measuredHeight = blurView.getMeasuredHeight();
        // ceil(size / 8) is zero only for a zero or negative measured size; allocation then waits
        // for the next global layout.
        if (((int) Math.ceil((double) (((float) measuredHeight) / 8.0f))) == 0 || ((int) Math.ceil((double) (((float) measuredWidth) / 8.0f))) == 0) {
            blurView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        } else {
            allocateBitmap(measuredWidth, measuredHeight);
        }
    }

    /**
     * Example: 1080 x 1920 scales to 135 x 240; 135 % 16 = 7 pads the width to 144 while 240
     * stays, so scaleX = 135 / 144 = 0.9375 and scaleY = 1.
     */
    public final void allocateBitmap(int measuredWidth, int measuredHeight) {
        // the blur bitmap is kept at 1/8 of the view size
        int scaledWidth = (int) Math.ceil((double) (((float) measuredWidth) / 8.0f));
        int scaledHeight = (int) Math.ceil((double) (((float) measuredHeight) / 8.0f));
        // A zero-size view stops drawing and drops the pre-draw listener instead of allocating a
        // bitmap.
        if (scaledHeight == 0 || scaledWidth == 0) {
            this.blurEnabled = false;
            this.blurView.setWillNotDraw(true);
            setAutoUpdate(false);
            return;
        }
        this.blurEnabled = true;
        this.blurView.setWillNotDraw(false);
        // round each dimension up to a multiple of 16
        int widthRemainder = scaledWidth % 16;
        int paddedWidth = scaledWidth - widthRemainder;
        if (widthRemainder != 0) {
            paddedWidth += 16;
        }
        int heightRemainder = scaledHeight % 16;
        int paddedHeight = scaledHeight - heightRemainder;
        if (heightRemainder != 0) {
            paddedHeight += 16;
        }
        this.scaleY = ((float) scaledHeight) / ((float) paddedHeight);
        this.scaleX = ((float) scaledWidth) / ((float) paddedWidth);
        this.blurBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, this.algorithm.getBitmapConfig());
        this.canvas = new Canvas(this.blurBitmap);
        setAutoUpdate(true);
        // With skipTranslation set, onPreDraw does not align per frame, so the fresh canvas gets
        // its one alignment here.
        if (this.skipTranslation) {
            alignCanvas();
        }
    }

    /**
     * Maps rootView coordinates to bitmap pixels: finds blurView's rect in rootView (or window)
     * coordinates, translates so that rect's top-left, less the view's translation, lands at the
     * bitmap origin, then scales by 1 / (8 * scale). Example: left 80 with scaleX 1 shifts by -10
     * bitmap pixels.
     */
    public final void alignCanvas() {
        this.blurView.getDrawingRect(this.drawingRect);
        if (this.useOffsetDescendant) {
            try {
                this.rootView.offsetDescendantRectToMyCoords(this.blurView, this.drawingRect);
            } catch (IllegalArgumentException ignored) {
                // If blurView is not a descendant of rootView, later calls use window coordinates
                // instead.
                this.useOffsetDescendant = false;
            }
        } else {
            this.blurView.getLocationInWindow(this.location);
            int x = this.location[0];
            int y = this.location[1];
            this.drawingRect.offset(x, y);
        }
        float scaleFactorX = 8.0f * this.scaleX;
        float scaleFactorY = 8.0f * this.scaleY;
        float left = -this.drawingRect.left / scaleFactorX;
        float top = -this.drawingRect.top / scaleFactorY;
        float translationX = this.blurView.getTranslationX() / scaleFactorX;
        float translationY = this.blurView.getTranslationY() / scaleFactorY;
        this.canvas.translate(left - translationX, top - translationY);
        this.canvas.scale(1.0f / scaleFactorX, 1.0f / scaleFactorY);
    }

    public void setFrameClearDrawable(Drawable windowBackground) {
        this.frameClearDrawable = windowBackground;
    }

    public void setAutoUpdate(boolean enabled) {
        // Removing first keeps the listener registered at most once when enabled repeatedly.
        this.blurView.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        if (enabled) {
            this.blurView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    public void draw(Canvas canvas) {
        // Marks the snapshot as used so the next pre-draw skips capturing until invalidate clears
        // the flag.
        this.isDirty = true;
        if (this.blurEnabled) {
            canvas.save();
            // Scales the whole padded bitmap onto the view: with the example above, 144 * 8 *
            // 0.9375 = 1080 pixels.
            canvas.scale(8.0f * this.scaleX, 8.0f * this.scaleY);
            canvas.drawBitmap(this.blurBitmap, 0.0f, 0.0f, this.paint);
            canvas.restore();
        }
    }

    public void setBlurAlgorithm(RenderScriptBlur algorithm) {
        this.algorithm = algorithm;
    }

    public void invalidate() {
        // Posted, so the flag clears on a later UI-thread turn rather than inside the current draw
        // pass.
        this.blurView.post(this.invalidateRunnable);
    }

    public void resetTranslation() {
        this.skipTranslation = false;
    }

    public boolean skipTranslation;
    public BlurAlgorithm algorithm;
    public boolean blurEnabled = true;
    public Canvas canvas;
    public Drawable frameClearDrawable;
    public final int[] location = new int[2];

    final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public boolean onPreDraw() {
            if (!isDirty) {
                isDirty = true;
                if (frameClearDrawable == null) {
                    // Without a frame-clear drawable the previous snapshot is wiped to transparent
                    // before rootView is redrawn.
                    blurBitmap.eraseColor(Color.TRANSPARENT);
                } else {
                    frameClearDrawable.draw(canvas);
                }
                if (!skipTranslation) {
                    // save/restore keeps alignCanvas's translate and scale from piling up across
                    // frames.
                    canvas.save();
                    alignCanvas();
                    rootView.draw(canvas);
                    canvas.restore();
                } else {
                    rootView.draw(canvas);
                }
                // Both shown algorithms return the bitmap they were given, so canvas keeps drawing
                // into the stored bitmap.
                blurBitmap = algorithm.blur(blurBitmap, blurRadius);
            }
            return true;
        }

        PreDrawListener() {
        }
    }

    final class DirtyResetRunnable implements Runnable {
        public void run() {
            isDirty = false;
        }

        DirtyResetRunnable() {
        }
    }

    public final Paint paint = new Paint();
    public final PreDrawListener preDrawListener = new PreDrawListener();
    public final DirtyResetRunnable invalidateRunnable = new DirtyResetRunnable();
    public boolean useOffsetDescendant = true;
}
