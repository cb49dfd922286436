/*
 * Animator listener that, when the preceding animation ends, makes a PipView's help layout visible
 * and grows it vertically from zero height to full size.
 */
package pip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import tv.solvinia.mol3.live.pip.PipView;

/** Shows the help layout with a vertical scale-in once the preceding animation has ended. */
public final class PipRevealListener extends AnimatorListenerAdapter {

    public final PipView mView;

    public PipRevealListener(PipView view) {
        mView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mView.helpLayout.setVisibility(View.VISIBLE);
        // scaleY runs from 0 to 1 over 250 ms, easing in and out. The view is made visible first,
        // so the growth can be seen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mView.helpLayout, "scaleY", 0f, 1f);
        anim.setDuration(250L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }
}
