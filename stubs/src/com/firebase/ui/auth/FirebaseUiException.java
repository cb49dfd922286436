// Stand-in for FirebaseUI Auth (not served here): a sign-in failure with its ErrorCodes code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        this(errorCode, null);
    }

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FirebaseUiException(errorCode=" + errorCode + ", message=" + getMessage() + ")";
    }
}
