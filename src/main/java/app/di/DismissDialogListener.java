/*
 * Option listener for a one-button dialog fragment that dismisses the fragment whichever option is
 * chosen.
 */
package app.di;

import app.dialog3.OneButtonDialogFragment;
import app.dialog3.OnOptionSelectedListener;

public final class DismissDialogListener implements OnOptionSelectedListener {
    public final OneButtonDialogFragment fragment;

    public DismissDialogListener(OneButtonDialogFragment oneButtonDialogFragment) {
        this.fragment = oneButtonDialogFragment;
    }

    @Override
    public final void onSelected(int option) {
        // Unlike dismiss(), this does not throw when the host's state has already been saved.
        this.fragment.dismissAllowingStateLoss();
    }
}
