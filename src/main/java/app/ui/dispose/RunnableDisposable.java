/*
 * Handle that cancels a pending Runnable: dispose removes it from the host view's queue, so a
 * callback posted but not yet run never runs.
 */
package app.ui.dispose;

import kotlinx.coroutines.DisposableHandle;

public final class RunnableDisposable implements DisposableHandle {
    public final ViewHost host;
    public final Runnable runnable;

    public RunnableDisposable(ViewHost host, Runnable runnable) {
        this.host = host;
        this.runnable = runnable;
    }

    @Override
    public void dispose() {
        host.view.removeCallbacks(runnable);
    }
}
