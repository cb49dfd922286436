/*
 * Closes the about dialog when the title bar's back button is clicked, logging the click before it
 * calls dismiss on the dialog it was given.
 */
package app.dialog3;

import android.view.View;

import app.screen.Logger2;

public final class AboutBackClickListener implements View.OnClickListener {
    public final AboutDialogFragment dialog;

    public AboutBackClickListener(AboutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Logger2.logInfo("AboutDialogFragment", "onBackBtnClicked");
        this.dialog.dismiss();
    }
}
