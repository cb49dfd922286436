/*
 * Runnable that polls the bound tuner service once per second and shows its count and status
 * readings on the scan screen as percent text and progress bars. It posts itself back onto the
 * screen's handler, so it keeps running until it is removed from that handler.
 */
package app.scan;

import android.os.RemoteException;

import app.tuner.TunerBinder;
import app.tuner.TunerManager;

import gardabex.GardaBex;

public final class ProgressUpdater implements Runnable {
    public final TunerRefreshController screen;

    public ProgressUpdater(TunerRefreshController screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        int tunerType = TunerManager.tunerType;
        GardaBex gardaBex = TunerBinder.gardaBex;
        // A missing service or a RemoteException reads as -1, and the clamp turns any negative
        // value into 0, shown as 0%.
        int max = Math.max(readCount(gardaBex), 0);
        GardaBex gardaBex2 = TunerBinder.gardaBex;
        int max2 = Math.max(readStatus(gardaBex2), 0);
        int refreshState = TunerRefreshController.refreshState;
        TunerRefreshController screen = this.screen;
        String countText = max + "%";
        screen.countPercentText.setText(countText);
        // The bar gets ten times the percent: a reading of 45 shows "45%" and progress 450.
        screen.countProgressBar.setProgress(max * 10);
        String statusText = max2 + "%";
        screen.statusPercentText.setText(statusText);
        screen.statusProgressBar.setProgress(max2 * 10);
        // Refresh again in one second.
        screen.handler.postDelayed(this, 1000L);
    }

    /** The service's count value, or -1 without a bound (or a lost) service. */
    private static int readCount(GardaBex gardaBex) {
        try {
            return gardaBex != null ? gardaBex.getCount() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** The service's status value, or -1 without a bound (or a lost) service. */
    private static int readStatus(GardaBex gardaBex) {
        try {
            return gardaBex != null ? gardaBex.getStatus() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }
}
