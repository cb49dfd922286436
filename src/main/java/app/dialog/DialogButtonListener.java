/*
 * Handles clicks for SignInDialogFragment. The action fixed at construction chooses the behaviour.
 * For ACTION_DEFAULT the clicked view's id decides: the negative button reports cancel, the
 * positive button passes the current username and password text to onSignIn, and the show-password
 * container toggles masking. Any other action, such as ACTION_TITLE_CLOSE, reports cancel.
 * Listener calls happen only when dialog.listener is non-null, and the dialog's views must already
 * exist.
 */
package app.dialog;

import android.text.Editable;
import android.text.InputType;
import android.view.View;

import tv.solvinia.mol3.real3.R;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final SignInDialogFragment dialog;

    public DialogButtonListener(SignInDialogFragment dialog, int type) {
        this.action = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case SignInDialogFragment.ACTION_DEFAULT:
                int id = view.getId();
                if (id == R.id.negative) {
                    if (dialog.listener != null) {
                        dialog.listener.onCancel(dialog);
                    }
                } else if (id == R.id.positive) {
                    if (dialog.listener != null) {
                        // The text is read at click time, so edits made up to the click are
                        // included.
                        Editable usernameEdit = dialog.usernameEdit.getText();
                        Editable passwordEdit = dialog.passwordEdit.getText();
                        dialog.listener.onSignIn(usernameEdit.toString(), passwordEdit.toString());
                    }
                } else if (id == R.id.show_password_container) {
                    int currInputType = dialog.passwordEdit.getInputType();
                    int newInputType;
                    // This tests the password variation bit, 0x80; when it is set the field is
                    // masked.
                    if ((currInputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        // XOR clears the bit known to be set. For example, 0x81 (text class plus
                        // password variation) becomes 0x01, plain visible text, and the icon
                        // switches to its visible state.
                        newInputType = currInputType ^ InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        dialog.showPasswordIcon.setImageResource(R.drawable.selectable_ic_visibility);
                    } else {
                        newInputType = currInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        dialog.showPasswordIcon.setImageResource(R.drawable.selectable_ic_visibility_off);
                    }
                    dialog.passwordEdit.setInputType(newInputType);
                }
                break;
            default:
                if (dialog.listener != null) {
                    dialog.listener.onCancel(dialog);
                }
                break;
        }
    }
}
