/*
 * Draws a moving gradient over its bounds using settings from a shimmer configuration object.
 * Whenever bounds change, updateShader builds a linear or radial gradient sized from those
 * settings and startShimmer runs the animator; each animation frame only invalidates the drawable,
 * and draw turns the animated fraction into a rotated, translated local matrix for the shader.
 * With no shimmer, no shader or empty bounds nothing is drawn, and the animation starts only if
 * shimmer and animator are assigned before bounds are set.
 */
package app.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.MathHelpers;

public final class ShimmerDrawable extends Drawable {
    public com.facebook.shimmer.a_2 shimmer;
    /**
     * Drives the sweep; draw reads its animated fraction to position the gradient.
     */
    public ValueAnimator animator;
    public final Paint paint = new Paint();
    /**
     * Copy of the bounds moved to origin 0,0, used as the drawn rectangle and for sweep distances.
     */
    public final Rect bounds = new Rect();

    public final Matrix matrix = new Matrix();


    /**
     * Each frame only invalidates; draw reads the current fraction itself.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            ShimmerDrawable.this.invalidateSelf();
        }
    };

    public ShimmerDrawable() {
        this.paint.setAntiAlias(true);
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Starts only when an animator exists and isn't already started, the shimmer's o field is true
     * and a Callback is attached, so a drawable with no callback stays still.
     */
    public final void startShimmer() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator == null || valueAnimator.isStarted()) {
            return;
        }
        com.facebook.shimmer.a_2 shimmer = this.shimmer;
        if (shimmer != null && shimmer.o && getCallback() != null) {
            this.animator.start();
        }
    }

    public final void updateShader() {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Skipped for empty bounds or no shimmer, leaving any earlier shader in place.
        if (width == 0 || height == 0 || this.shimmer == null) {
            return;
        }
        int fixedWidth = this.shimmer.g;
        // A positive g wins; otherwise width is bounds width times i, e.g. 300 px × 0.5 = 150.
        // Height follows the same rule with h and j.
        int shaderWidth = fixedWidth > 0 ? fixedWidth : Math.round(width * this.shimmer.i);
        int shaderHeight = this.shimmer.h;
        if (shaderHeight <= 0) {
            shaderHeight = Math.round(this.shimmer.j * height);
        }
        int shape = this.shimmer.f;
        // Shape 1 gives a radial gradient centred in the shader box with radius max(w, h) / √2,
        // e.g. 150 × 100 gives about 106; any other shape gives a linear gradient running
        // vertically for directions 1 and 3 and horizontally otherwise, built from the shimmer's b
        // and a arrays and clamped at the ends.
        Shader shader = shape != 1 ? new LinearGradient(0.0f, 0.0f, (this.shimmer.c == 1 || this.shimmer.c == 3) ? 0.0f : shaderWidth, (this.shimmer.c == 1 || this.shimmer.c == 3) ? shaderHeight : 0.0f, this.shimmer.b, this.shimmer.a, Shader.TileMode.CLAMP) : new RadialGradient(shaderWidth / 2.0f, shaderHeight / 2.0f, (float) (Math.max(shaderWidth, shaderHeight) / Math.sqrt(2.0d)), this.shimmer.b, this.shimmer.a, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
    }

    public final int getOpacity() {
        com.facebook.shimmer.a_2 shimmer = this.shimmer;
        // Reports translucent (-3) when the shimmer's n or p flag is set, otherwise opaque (-1),
        // including when no shimmer is set.
        return (shimmer == null || !(shimmer.n || shimmer.p)) ? -1 : -3;
    }

    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Bounds are kept at origin so draw works in local coordinates.
        this.bounds.set(0, 0, rect.width(), rect.height());
        // The shader is rebuilt for the new size before the animation may start.
        updateShader();
        startShimmer();
    }

    public final void draw(Canvas canvas) {
        float dy;
        if (this.shimmer == null || this.paint.getShader() == null) {
            return;
        }
        // Sweep distances grow by tan of the tilt angle m so the rotated band can clear the
        // corners: for a 200 × 100 rect at 20°, tan ≈ 0.364 gives a travel width of 200 + 100 ×
        // 0.364 ≈ 236.
        float tan = (float) Math.tan(Math.toRadians(this.shimmer.m));
        float height = this.bounds.height() + (this.bounds.width() * tan);
        float width = this.bounds.width() + (this.bounds.height() * tan);
        float dx = 0.0f;
        // Without an animator the fraction stays 0, so the gradient rests at its start offset.
        float animatedFraction = this.animator != null ? this.animator.getAnimatedFraction() : 0.0f;
        int direction = this.shimmer.c;
        // Direction 1 passes height and -height, 2 passes -width and width, 3 passes -height and
        // height, and any other value passes width and -width as the sweep's end points; only one
        // axis moves.
        if (direction != 1) {
            if (direction != 2) {
                if (direction != 3) {
                    float end = -width;
                    dx = MathHelpers.lerp(width, end, animatedFraction, end);
                    dy = 0.0f;
                } else {
                    dy = MathHelpers.lerp(-height, height, animatedFraction, height);
                }
            } else {
                dx = MathHelpers.lerp(-width, width, animatedFraction, width);
                dy = 0.0f;
            }
        } else {
            float end = -height;
            dy = MathHelpers.lerp(height, end, animatedFraction, end);
        }
        this.matrix.reset();
        // Rotation about the centre is set first and the translation is applied after it, so the
        // shift runs along the unrotated canvas axes.
        this.matrix.setRotate(this.shimmer.m, this.bounds.width() / 2.0f, this.bounds.height() / 2.0f);
        this.matrix.postTranslate(dx, dy);
        // The shader's local matrix is replaced on every frame.
        this.paint.getShader().setLocalMatrix(this.matrix);
        canvas.drawRect(this.bounds, this.paint);
    }

}
