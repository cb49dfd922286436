/*
 * Animates a view's bottom padding: each frame sets it to the animator's value and keeps the left,
 * top and right padding unchanged.
 */
package app.live;

import android.animation.ValueAnimator;
import android.view.View;

import tv.solvinia.mol3.live.view.LiveInfoContainer;

public final class InfoPaddingAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public InfoPaddingAnimListener(LiveInfoContainer container) {
        this.view = container;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; Float values
        // would throw ClassCastException here.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (Integer) animator.getAnimatedValue());
    }
}
