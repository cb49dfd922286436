package app.live;

import android.content.DialogInterface;

import tv.solvinia.mol3.live.view.LiveFragmentTv;

/**
 * Hides the info layout when an overlay dialog closes, but only while it is on screen.
 */
public final class OverlayDismissListener implements DialogInterface.OnDismissListener {

    public final LiveFragmentTv panel;

    public OverlayDismissListener(LiveFragmentTv panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (panel.liveLayout.isShown()) {
            panel.hideInfoLayout(true);
        }
    }
}
