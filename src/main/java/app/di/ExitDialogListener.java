/*
 * Handles the choice made in a two-button exit dialog: option 0 leaves the app, and any other
 * option only closes the dialog.
 */
package app.di;

import app.dialog3.OnOptionSelectedListener;
import app.dialog3.TwoButtonDialog;
import app.playback.RecordStopReason;
import app.playback2.LiveEventListener;

import tv.solvinia.mol3.MyTvOnlineApp;

public final class ExitDialogListener implements OnOptionSelectedListener {
    public final LiveEventListener exitController;
    public final BaseActivity activity;
    public final TwoButtonDialog dialog;

    public ExitDialogListener(BaseActivity baseActivity, LiveEventListener liveEventListener, TwoButtonDialog twoButtonDialog) {
        this.activity = baseActivity;
        this.exitController = liveEventListener;
        this.dialog = twoButtonDialog;
    }

    @Override
    public final void onSelected(int option) {
        BaseActivity baseActivity = this.activity;
        LiveEventListener liveEventListener = this.exitController;
        TwoButtonDialog twoButtonDialog = this.dialog;
        // Only 0 counts as confirm; every other value, negatives included, dismisses the dialog
        // and returns.
        if (option != 0) {
            twoButtonDialog.dismiss();
            return;
        }
        // A pending update is reported with RecordStopReason.MOL_EXIT before exit; nothing is sent
        // when none is pending.
        if (liveEventListener.hasPendingUpdate()) {
            liveEventListener.onEventReceived(RecordStopReason.MOL_EXIT);
        }
        // On this path the dialog is not dismissed; control passes to MyTvOnlineApp.killSelf with
        // the activity.
        MyTvOnlineApp.killSelf(baseActivity);
    }
}
