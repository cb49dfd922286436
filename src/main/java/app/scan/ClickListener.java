/*
 * Click handler that stops the automatic channel scan through the shared TunerManager.
 */
package app.scan;

import android.view.View;

import app.tuner.TunerManager;

public final class ClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        TunerManager.INSTANCE.stopAutoScan();
    }
}
