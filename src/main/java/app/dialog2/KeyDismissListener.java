package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import backup.RestoreDialog;

/**
 * Closes a dialog on Back. Kind 2 is the restore dialog, whose Back asks the restore to cancel;
 * every other kind dismisses the dialog or dialog fragment it was made for. Other keys are left
 * to the dialog.
 */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    private final Object target;
    private final int kind;

    public KeyDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the release acts, so one press closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (kind == 2) {
                ((RestoreDialog) target).cancelRestore();
            } else if (target instanceof DialogFragment) {
                ((DialogFragment) target).dismissAllowingStateLoss();
            } else if (target instanceof Dialog) {
                ((Dialog) target).dismiss();
            }
        }
        return true;
    }
}
