/*
 * Polls a scrolling text view every 300 ms and clears its scrolling flag once the scroller
 * finishes or moves past targetY.
 */
package app.live;

import tv.solvinia.mol3.live.view.DetailScrollingTextView;

public final class ScrollFinishRunnable implements Runnable {

    public final int targetY;
    public final DetailScrollingTextView view;

    public ScrollFinishRunnable(DetailScrollingTextView view, int targetY) {
        this.view = view;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        // For example, with targetY 200, currY 150 posts another check and currY 201 ends
        // scrolling.
        if (!view.scroller.isFinished() && view.scroller.getCurrY() <= targetY) {
            view.scrollHandler.postDelayed(this, 300L);
        } else {
            DetailScrollingTextView.setScrolling(view, false);
        }
    }
}
