/*
 * Animates two sprites with one six-keyframe animator. e_2.y turns from 0 to -360, e_2.A and e_2.B
 * step between 0 and 0.75 out of phase, and e_2.D dips to 0.5 at fractions 0.25 and 0.75. The
 * second sprite is built with startFrame 3 and the first with 0. Both sprites are placed in the
 * same quarter-size box at the top-left corner of the bounds.
 */
package sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;

import m4.c_2;
import n4.b_2;
import n4.e_2;
import n4.f_2;

public final class RotatingQuadDrawable extends f_2 {

    public final class RotatingQuadSprite extends b_2 {
        public final int startFrame;

        public RotatingQuadSprite(int startFrame) {
            super(1);
            this.startFrame = startFrame;
        }

        @Override
        public final ValueAnimator d() {
            final float value0 = 0f;
            final float value1 = 0.75f;
            float[] timeFractions = {0f, 0.25f, 0.5f, 0.51f, 0.75f, 1f};
            final c_2 builder = new c_2(this);
            // Between fractions 0.5 and 0.51 the angle moves only from -179 to -180.
            builder.e(timeFractions, e_2.y,
                    new Integer[]{0, -90, -179, -180, -270, -360});
            builder.d(timeFractions, e_2.A,
                    new Float[]{value0, value1, value1, value1, value0, value0});
            builder.d(timeFractions, e_2.B,
                    new Float[]{value0, value0, value1, value1, value1, value0});
            builder.d(timeFractions, e_2.D,
                    new Float[]{1f, 0.5f, 1f, 1f, 0.5f, 1f});
            builder.c = 1800L;
            builder.b(timeFractions);
            // a negative start frame falls back to the first frame
            if (startFrame < 0) {
                Log.w("SpriteAnimatorBuilder", "startFrame should always be non-negative");
                builder.d = 0;
            } else {
                builder.d = startFrame;
            }
            final ValueAnimator animator = builder.a();
            return animator;
        }
    }

    @Override
    public final e_2[] l() {
        return new e_2[]{ new RotatingQuadSprite(0), new RotatingQuadSprite(3) };
    }

    @Override
    public final void k(e_2... sprites) {
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // e_2.a is applied before super.onBoundsChange here, so the superclass receives the
        // adjusted bounds; the other two drawables call super first.
        bounds = e_2.a(bounds);
        super.onBoundsChange(bounds);

        for (int i = 0; i < j(); i++) {
            final e_2 sprite = i(i);
            final int left = bounds.left;
            final int top = bounds.top;
            // Every sprite gets the same box, so bounds of (0, 0, 200, 200) give each sprite (0,
            // 0, 50, 50).
            final int right = bounds.left + bounds.width() / 4;
            final int bottom = bounds.top + bounds.height() / 4;
            sprite.f(left, top, right, bottom);
        }
    }
}
