/*
 * Animator listener that sets a PipView's channel info layout to GONE when the animation ends, so
 * the layout takes no space afterwards.
 */
package pip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import tv.solvinia.mol3.live.pip.PipView;

/** Hides the channel info layout once the animation has ended. */
public final class PipHideListener extends AnimatorListenerAdapter {

    public final PipView mView;

    public PipHideListener(PipView view) {
        mView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mView.channelInfoLayout.setVisibility(View.GONE);
    }
}
