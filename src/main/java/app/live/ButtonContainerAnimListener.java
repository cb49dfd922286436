/*
 * Hides a button container's content view when its view animation ends, so the content leaves the
 * screen after animating out. Start and repeat events do nothing.
 */
package app.live;

import android.view.View;
import android.view.animation.Animation;

import tv.solvinia.mol3.live.view.LiveButtonContainer;

public final class ButtonContainerAnimListener implements Animation.AnimationListener {

    public final LiveButtonContainer container;

    public ButtonContainerAnimListener(LiveButtonContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden content also gives up its layout space.
        container.contentView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
