/*
 * Pairs an activity result code with the FirebaseUI sign-in IdpResponse as one immutable value.
 */
package app.auth.result;

import com.firebase.ui.auth.IdpResponse;

public final class AuthUiResult {
    public final IdpResponse idpResponse;
    public final Integer resultCode;

    public AuthUiResult(Integer resultCode, IdpResponse idpResponse) {
        this.idpResponse = idpResponse;
        this.resultCode = resultCode;
    }

    /**
     * Adds resultCode's hash to the response hash times 31, counting a null response as 0;
     * resultCode must be non-null or this throws.
     */
    @Override
    public final int hashCode() {
        IdpResponse idpResponse = this.idpResponse;
        return this.resultCode.hashCode() + ((idpResponse == null ? 0 : idpResponse.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "FirebaseAuthUIAuthenticationResult{idpResponse=" + this.idpResponse + ", resultCode='" + this.resultCode + "}";
    }
}
