/*
 * Base for auth flows that take FlowParameters as input and post a Resource<T>. When the one-shot
 * input is first set, onInputSet looks up the FirebaseApp named by the parameters' a field and
 * stores its FirebaseAuth and a CredentialsClient. getCurrentUser reads from that FirebaseAuth, so
 * it needs setInput to have run first; before that, firebaseAuth is null.
 */
package auth.viewmodel;

import android.app.Application;

import app.auth.result.Resource;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import credentials.CredentialsClientFactory;

public abstract class AuthFlowViewModel<T> extends ResultViewModel<FlowParameters, Resource<T>> {

    public FirebaseAuth firebaseAuth;
    public CredentialsClient credentialsClient;

    public AuthFlowViewModel(Application application) {
        super(application);
    }

    /**
     * Final, so subclasses cannot replace this setup and still rely on firebaseAuth and
     * credentialsClient being filled.
     */
    @Override
    public final void onInputSet() {
        FlowParameters flowParameters = getInput();
        FirebaseApp firebaseApp = FirebaseApp.getInstance(flowParameters.a);
        firebaseAuth = FirebaseAuth.getInstance(firebaseApp);
        credentialsClient = CredentialsClientFactory.create(d);
    }

    public final FirebaseUser getCurrentUser() {
        return firebaseAuth.getCurrentUser();
    }
}
