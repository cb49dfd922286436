/*
 * Clears the live fragment's activeDialog reference when that dialog is dismissed, so the fragment
 * stops holding a closed dialog.
 */
package app.live;

import android.content.DialogInterface;

import tv.solvinia.mol3.live.view.LiveFragment;

public final class DialogReleaseListener implements DialogInterface.OnDismissListener {

    public final LiveFragment fragment;

    public DialogReleaseListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.activeDialog = null;
    }
}
