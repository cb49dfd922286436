/*
 * Draws five bar sprites that share one keyframed animator on e_2.C and differ only in f. The
 * animator moves e_2.C through 0.4, 1, 0.4 and 0.4 at fractions 0, 0.2, 0.4 and 1, with builder.c
 * set to 1200. onBoundsChange then lays the bars out left to right across the bounds.
 */
package sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import m4.c_2;
import n4.b_2;
import n4.e_2;
import n4.f_2;

public final class BarWaveDrawable extends f_2 {

    public final class BarWaveSprite extends b_2 {
        public BarWaveSprite() {
            super(1);
            c = 0.4F;
        }

        @Override
        public final ValueAnimator d() {
            float[] timeFractions = {0f, 0.2f, 0.4f, 1f};
            final c_2 builder = new c_2(this);
            builder.d(timeFractions, e_2.C,
                    new Float[]{0.4f, 1f, 0.4f, 0.4f});
            builder.c = 1200L;
            builder.b(timeFractions);
            final ValueAnimator animator = builder.a();
            return animator;
        }
    }

    @Override
    public final e_2[] l() {
        final BarWaveSprite[] sprites = new BarWaveSprite[5];
        for (int i = 0; i < sprites.length; i++) {
            BarWaveSprite sprite = new BarWaveSprite();
            // f grows by 100 per index, giving 600, 700, 800, 900 and 1000.
            sprite.f = 600 + i * 100;
            sprites[i] = sprite;
        }
        return sprites;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = e_2.a(bounds);

        // With a width of 100 and a j() of 5, each slot is 20 wide and each bar is (100 / 5 * 3) /
        // 5 = 12 wide, so bar i starts 4 past its slot's left edge; the bar width uses the literal
        // 5, not j().
        final int xOffset = bounds.width() / j();
        final int width = (bounds.width() / 5 * 3) / 5;
        for (int i = 0; i < j(); i++) {
            final e_2 sprite = i(i);
            final int left = bounds.left + i * xOffset + xOffset / 5;
            final int right = left + width;
            sprite.f(left, bounds.top, right, bounds.bottom);
        }
    }
}
