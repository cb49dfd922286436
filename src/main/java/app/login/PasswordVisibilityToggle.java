/*
 * Switches the login dialog's password field between hidden and shown by flipping the 0x80
 * input-type bit, swaps the eye icon to match, and logs the type before and after.
 */
package app.login;

import android.view.View;

import debug.DebugLog;
import app.screen.Logger2;
import tv.solvinia.mol3.real3.R;

public final class PasswordVisibilityToggle implements View.OnClickListener {
    public final ConnectReqLoginDialog dialog;

    public PasswordVisibilityToggle(ConnectReqLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ConnectReqLoginDialog dialogObj = dialog;
        int saveInputType = dialogObj.passwordEdit.getInputType();
        DebugLog.logWithValue("before currentInputType = ", saveInputType, "ConnectReqLoginDialog");
        int newInputType;
        // 0x80 is the password variation bit of the input type
        if ((128 & saveInputType) == 128) {
            // The bit is known to be set here, so XOR clears it: 129 (text with the password
            // variation) becomes 1, plain text.
            newInputType = saveInputType ^ 128;
            dialogObj.passwordIcon.setImageResource(R.drawable.selectable_ic_visibility);
        } else {
            // Setting the bit on plain text 1 gives 129, which hides the characters.
            newInputType = saveInputType | 128;
            dialogObj.passwordIcon.setImageResource(R.drawable.selectable_ic_visibility_off);
        }
        dialogObj.passwordEdit.setInputType(newInputType);
        Logger2.logInfo("ConnectReqLoginDialog", "after currentInputType = " + newInputType);
    }
}
