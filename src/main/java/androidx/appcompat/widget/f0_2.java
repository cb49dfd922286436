package androidx.appcompat.widget;

import java.util.Arrays;
import java.util.List;

/** Small shared helpers the app calls under short names. */
public final class f0_2 {

    private f0_2() {
    }

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    public static String g(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The point [fraction] of the way from [start] to [end]; [end] is given twice. */
    public static float f(float start, float end, float fraction, float sameEnd) {
        return start + (sameEnd - start) * fraction;
    }

    /** Firebase Auth error codes, in the order whose 1-based position [j] returns. */
    private static final List<String> AUTH_ERROR_CODES = Arrays.asList(
            "ERROR_INVALID_CUSTOM_TOKEN",
            "ERROR_CUSTOM_TOKEN_MISMATCH",
            "ERROR_INVALID_CREDENTIAL",
            "ERROR_INVALID_EMAIL",
            "ERROR_WRONG_PASSWORD",
            "ERROR_USER_MISMATCH",
            "ERROR_REQUIRES_RECENT_LOGIN",
            "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
            "ERROR_EMAIL_ALREADY_IN_USE",
            "ERROR_CREDENTIAL_ALREADY_IN_USE",
            "ERROR_USER_DISABLED",
            "ERROR_USER_TOKEN_EXPIRED",
            "ERROR_USER_NOT_FOUND",
            "ERROR_INVALID_USER_TOKEN",
            "ERROR_OPERATION_NOT_ALLOWED",
            "ERROR_TOO_MANY_REQUESTS",
            "ERROR_WEAK_PASSWORD",
            "ERROR_EXPIRED_ACTION_CODE",
            "ERROR_INVALID_ACTION_CODE",
            "ERROR_INVALID_MESSAGE_PAYLOAD",
            "ERROR_INVALID_RECIPIENT_EMAIL",
            "ERROR_INVALID_SENDER",
            "ERROR_MISSING_EMAIL",
            "ERROR_MISSING_PASSWORD",
            "ERROR_MISSING_PHONE_NUMBER",
            "ERROR_INVALID_PHONE_NUMBER",
            "ERROR_MISSING_VERIFICATION_CODE",
            "ERROR_INVALID_VERIFICATION_CODE",
            "ERROR_MISSING_VERIFICATION_ID",
            "ERROR_INVALID_VERIFICATION_ID",
            "ERROR_RETRY_PHONE_AUTH",
            "ERROR_SESSION_EXPIRED",
            "ERROR_QUOTA_EXCEEDED",
            "ERROR_APP_NOT_AUTHORIZED",
            "ERROR_API_NOT_AVAILABLE",
            "ERROR_WEB_CONTEXT_CANCELED",
            "ERROR_UNKNOWN");

    /**
     * The 1-based position of Firebase Auth error [code] in the list above (37 is ERROR_UNKNOWN);
     * throws IllegalArgumentException for a code not in it.
     */
    public static int j(String code) {
        int index = AUTH_ERROR_CODES.indexOf(code);
        if (index < 0) {
            throw new IllegalArgumentException("No enum constant " + code);
        }
        return index + 1;
    }
}
