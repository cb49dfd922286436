/*
 * Runnable that, when run, switches auto-update off on the given BlurView's blur implementation;
 * the constructor fixes autoUpdate to false.
 */
package blur;

import tv.solvinia.mol3.common.view.blur.BlurView;

public final class AutoUpdateRunnable implements Runnable {
    public final BlurView blurView;
    public final boolean autoUpdate;

    public AutoUpdateRunnable(BlurView blurView) {
        this.blurView = blurView;
        this.autoUpdate = false;
    }

    public void run() {
        this.blurView.blurImpl.setAutoUpdate(this.autoUpdate);
    }
}
