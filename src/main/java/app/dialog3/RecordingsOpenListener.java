/*
 * When RecordingsManager reports completion, opens the recordings browser from the main menu's
 * activity and then closes the menu.
 */
package app.dialog3;

import android.content.Context;
import android.content.Intent;

import recording.RecordingsManager;
import tv.solvinia.mol3.rec.RecordingsBrowseActivity;

public final class RecordingsOpenListener implements RecordingsManager.Callback {
    public final MainMenuDialogFragment fragment;

    public RecordingsOpenListener(MainMenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        Context context = this.fragment.getActivity();
        Intent intent = new Intent(context, RecordingsBrowseActivity.class);
        // Together these flags bring an existing browser instance to the front instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        this.fragment.dismissMenu2();
    }
}
