/*
 * Connects a ScanResultDialog to the scan screen, so its handlers can dismiss it, restart the scan
 * or finish the activity.
 */
package app.scan;

public final class ScanResultListener implements ScanResultDialog.ResultListener {
    public final ScanResultDialog dialog;
    public final TunerRefreshController screen;

    public ScanResultListener(TunerRefreshController screen, ScanResultDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }
}
