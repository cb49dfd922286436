/*
 * Base for provider sign-in view models that take an input of type T and post a
 * Resource<IdpResponse>. Subclasses supply startSignIn, given a FirebaseAuth, a SignInHost and a
 * string, and onActivityResult, given two ints and an Intent.
 */
package auth.viewmodel;

import android.app.Application;
import android.content.Intent;

import app.auth.result.Resource;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;

import signin.SignInHost;

public abstract class ProviderSignInViewModel<T> extends ResultViewModel<T, Resource<IdpResponse>> {

    public ProviderSignInViewModel(Application application) {
        super(application);
    }

    public abstract void startSignIn(FirebaseAuth p1, SignInHost p2, String p3);

    public abstract void onActivityResult(int p1, int p2, Intent p3);
}
