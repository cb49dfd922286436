/*
 * When the recordings manager completes, opens the recordings browser and then finishes the
 * current activity unless it is the live screen.
 */
package app.di;

import android.content.Intent;

import recording.RecordingsManager;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.rec.RecordingsBrowseActivity;

public final class OpenRecordingsAction implements RecordingsManager.Callback {
    public final BaseActivity activity;

    public OpenRecordingsAction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        BaseActivity activity = this.activity;
        Intent intent = new Intent(activity, (Class<?>) RecordingsBrowseActivity.class).addFlags(536870912).addFlags(131072);

        // The browser is started before finish() is called, so the next screen is already
        // requested when this activity closes.
        activity.startActivity(intent);
        activity.getClass();
        if (!(activity instanceof LiveActivity)) {
            activity.finish();
        }
    }
}
