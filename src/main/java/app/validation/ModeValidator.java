/*
 * Checks text-field input in one of three ways chosen by mode: 0 requires a Patterns.EMAIL_ADDRESS
 * match, 1 accepts anything, and any other value only requires non-empty input.
 */
package app.validation;

import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;

import app.mapper.BaseValidator;

public final class ModeValidator extends BaseValidator {

    public final int mode;

    public ModeValidator(final TextInputLayout mode, final int num) {
        super(mode);
        this.mode = num;
        // Mode 1 accepts anything and needs no error messages
        if (num != 1) {
            errorMessage = mode.getResources().getString(tv.solvinia.mol3.real3.R.string.fui_invalid_email_address);
            emptyMessage = mode.getResources().getString(tv.solvinia.mol3.real3.R.string.fui_missing_email_address);
        }
    }

    /**
     * Fixes mode at 2, the non-empty check, with a caller-supplied error message; emptyMessage is
     * not set here.
     */
    public ModeValidator(final TextInputLayout layout, final String errorMessage) {
        super(layout);
        this.mode = 2;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean isValid(final CharSequence charSequence) {
        final int mode = this.mode;
        boolean result = true;
        switch (mode) {
            default: {
                if (charSequence == null || charSequence.length() <= 0) {
                    result = false;
                }
                return result;
            }
            case 1: {
                return true;
            }
            case 0: {
                break;
            }
        }
        // Reached only for mode 0; a null charSequence here throws from matcher.
        return Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }
}
