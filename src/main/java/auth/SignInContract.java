package auth;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.firebase.ui.auth.IdpResponse;

import app.auth.result.AuthUiResult;
import app.permissions.ResultContract;

/**
 * Result contract for the Firebase UI sign-in flow: launches the given intent
 * and wraps the returned result code together with the parsed response.
 */
public final class SignInContract extends ResultContract<Intent, AuthUiResult> {
    /**
     * Result contract for the sign-in flow; the input must be an Intent, and the result carries
     * the result code with the response parsed from the returned intent.
     */
    @Override
    public final Intent createIntent(ComponentActivity context, Intent obj) {
        return obj;
    }

    @Override
    public final AuthUiResult parseResult(int i, Intent intent) {
        return new AuthUiResult(i, IdpResponse.fromResultIntent(intent));
    }
}
