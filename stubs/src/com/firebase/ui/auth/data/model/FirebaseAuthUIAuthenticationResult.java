// Stand-in for FirebaseUI Auth (not served here): the result of the sign-in screen.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.IdpResponse;

/**
 * Defines no equals or hashCode, unlike FirebaseUI, whose result compares both fields.
 */
public final class FirebaseAuthUIAuthenticationResult {
    private final Integer resultCode;
    private final IdpResponse idpResponse;

    public FirebaseAuthUIAuthenticationResult(Integer resultCode, IdpResponse idpResponse) {
        this.resultCode = resultCode;
        this.idpResponse = idpResponse;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public IdpResponse getIdpResponse() {
        return idpResponse;
    }

    @Override
    public String toString() {
        return "FirebaseAuthUIAuthenticationResult{idpResponse=" + idpResponse + ", resultCode='" + resultCode + "}";
    }
}
