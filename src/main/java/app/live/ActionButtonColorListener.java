/*
 * Tints a live action button's icon on every animation frame, using the animator's integer value
 * as the alpha of a fixed RGB colour.
 */
package app.live;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;

import tv.solvinia.mol3.live.view.LiveActionButton;

public final class ActionButtonColorListener implements ValueAnimator.AnimatorUpdateListener {

    public final LiveActionButton button;

    public ActionButtonColorListener(LiveActionButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The value must be 0 to 255 to format as two hex digits. For example, 128 becomes "80",
        // giving "#80EF233C" in #AARRGGBB form.
        String colorIndexStr = String.format("%02x", (int) animator.getAnimatedValue());
        String colorCode = "#" + colorIndexStr + "EF233C";
        button.iconView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_IN);
    }
}
