/*
 * Handles the button of a one-button dialog. When the dialog's checked flag is set, it reports the
 * index at once and leaves the dialog open. Otherwise it dismisses the dialog and posts the
 * callback to run after the dismissal.
 */
package app.dialog3;

import android.os.Handler;
import android.view.View;

public final class OneButtonClickListener implements View.OnClickListener {
    public final OneButtonDialogFragment owner;
    public final int index;

    public OneButtonClickListener(OneButtonDialogFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        OneButtonDialogFragment dialog = owner;

        if (dialog.checked) {
            OnOptionSelectedListener callback = dialog.callback;
            if (callback != null) {
                callback.onSelected(this.index);
            }
            return;
        }

        dialog.dismiss();
        // The callback is read again when the posted task runs, so a callback cleared in the
        // meantime is not called.
        if (dialog.callback != null) {
            (new Handler()).post(new Runnable() {
                @Override
                public final void run() {
                    OnOptionSelectedListener callback = owner.callback;
                    if (callback != null) {
                        callback.onSelected(index);
                    }
                }
            });
        }
    }
}
