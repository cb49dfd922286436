// Stand-in for FirebaseUI Auth (not served here): the sign-in screen's answer, carried in its result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {
    private static final String EXTRA_PROVIDER = "extra_idp_provider";
    private static final String EXTRA_EMAIL = "extra_idp_email";
    private static final String EXTRA_ERROR_CODE = "extra_idp_error_code";
    private static final String EXTRA_ERROR_MESSAGE = "extra_idp_error_message";
    private static final int NO_ERROR = -1;

    private final String providerType;
    private final String email;
    private final FirebaseUiException error;

    public IdpResponse(String providerType, String email, FirebaseUiException error) {
        this.providerType = providerType;
        this.email = email;
        this.error = error;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUiException getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /**
     * Writes the provider, email, error code and message as four separate extras, unlike
     * FirebaseUI, which puts the whole parcelable response in one extra; fromResultIntent then
     * builds a new FirebaseUiException from just the code and message.
     */
    public Intent toIntent() {
        return new Intent()
                .putExtra(EXTRA_PROVIDER, providerType)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ERROR_CODE, error == null ? NO_ERROR : error.getErrorCode())
                .putExtra(EXTRA_ERROR_MESSAGE, error == null ? null : error.getMessage());
    }

    /** The response in a result intent, or null when the intent carries none (cancelled). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        int code = resultIntent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR);
        FirebaseUiException error = code == NO_ERROR ? null
                : new FirebaseUiException(code, resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE));
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER), resultIntent.getStringExtra(EXTRA_EMAIL), error);
    }

    @Override
    public String toString() {
        return "IdpResponse{provider=" + providerType + ", error=" + error + "}";
    }
}
