/*
 * Three sprites share a keyframe animator that takes e_2.D from 0 up to 1 at fraction 0.4, back to
 * 0 at 0.8, and holds 0 to the end, with builder.c set to 1400. k gives the second and third
 * sprites f values of 160 and 320. onBoundsChange sets the sprites in a row centred vertically on
 * the bounds.
 */
package sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import m4.c_2;
import n4.b_2;
import n4.e_2;
import n4.f_2;

public final class ScaleBarsDrawable extends f_2 {

    public final class ScaleBarSprite extends b_2 {
        public ScaleBarSprite() {
            super(0);
            g(0.0F);
        }

        @Override
        public final ValueAnimator d() {
            float[] timeFractions = {0f, 0.4f, 0.8f, 1f};
            final c_2 builder = new c_2(this);
            builder.d(timeFractions, e_2.D,
                    new Float[]{0f, 1f, 0f, 0f});
            builder.c = 1400L;
            builder.b(timeFractions);
            final ValueAnimator animator = builder.a();
            return animator;
        }
    }

    @Override
    public final e_2[] l() {
        return new e_2[]{
                new ScaleBarSprite(),
                new ScaleBarSprite(),
                new ScaleBarSprite()
        };
    }

    @Override
    public final void k(e_2... sprites) {
        // Indexes 1 and 2 are written directly, so k needs an array of at least three sprites;
        // sprite 0 keeps its own f.
        sprites[1].f = 160;
        sprites[2].f = 320;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = e_2.a(bounds);

        // With a width of 120, spriteSize is 15, so each bar is 30 by 30 and the bars start at
        // left offsets 0, 40 and 80.
        final int spriteSize = bounds.width() / 8;
        final int top = bounds.centerY() - spriteSize;
        final int bottom = bounds.centerY() + spriteSize;
        for (int i = 0; i < j(); i++) {
            final int left = bounds.left + bounds.width() * i / 3;
            final int right = left + spriteSize * 2;
            i(i).f(left, top, right, bottom);
        }
    }
}
