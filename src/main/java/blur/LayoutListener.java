/*
 * One-shot global layout listener: it unregisters itself on the first layout, then asks the
 * delegate to allocate the blur bitmap from blurView's measured size, where a zero size disables
 * blur.
 */
package blur;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BlurViewDelegate delegate;

    public LayoutListener(BlurViewDelegate blurViewDelegate) {
        this.delegate = blurViewDelegate;
    }

    public void onGlobalLayout() {
        this.delegate.blurView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.delegate.allocateBitmap(this.delegate.blurView.getMeasuredWidth(), this.delegate.blurView.getMeasuredHeight());
    }
}
