/*
 * Turns the outcome of an anonymous-account upgrade into a Resource posted through the inherited
 * postResult. On failure, the credential is wrapped in an IdpResponse inside a
 * FirebaseAuthAnonymousUpgradeException and posted as an error. On success, a copy of the given
 * response is posted, marked with whether the signed-in user is new.
 */
package auth.viewmodel;

import android.app.Application;

import app.auth.result.Resource;
import com.firebase.ui.auth.FirebaseAuthAnonymousUpgradeException;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

public abstract class AnonymousUpgradeViewModel extends AuthFlowViewModel<IdpResponse> {

    public AnonymousUpgradeViewModel(Application application) {
        super(application);
    }

    public final void handleUpgradeFailure(AuthCredential credential) {
        // The credential goes into the builder's b field, so the error's response carries it back
        // to whoever observes the result.
        IdpResponse.b_2 builder = new IdpResponse.b_2();
        builder.b = credential;
        IdpResponse response = builder.a();
        FirebaseAuthAnonymousUpgradeException exception =
                new FirebaseAuthAnonymousUpgradeException(response);
        postResult(Resource.<IdpResponse>error(exception));
    }

    public final void handleUpgradeSuccess(
            IdpResponse idpResponse,
            AuthResult authResult) {
        // Only a response whose g() is true is accepted; any other throws here before anything is
        // posted.
        if (!idpResponse.g()) {
            throw new IllegalStateException("Cannot mutate an unsuccessful response.");
        }
        // Builds a new response seeded from idpResponse, then sets its e field from the
        // AuthResult's isNewUser flag.
        IdpResponse.b_2 builder = new IdpResponse.b_2(idpResponse);
        builder.e = authResult.getAdditionalUserInfo().isNewUser();
        IdpResponse newResponse = builder.a();
        postResult(Resource.success(newResponse));
    }
}
