/*
 * Checks a text field by length: input passes when it has at least minLength characters, and the
 * error text is a plural resource formatted with minLength.
 */
package app.validation;

import com.google.android.material.textfield.TextInputLayout;

import app.mapper.BaseValidator;

public final class MinLengthValidator extends BaseValidator {

    public final int minLength;

    public MinLengthValidator(final TextInputLayout textInputLayout, final int minLength) {
        super(textInputLayout);
        this.minLength = minLength;
        this.errorMessage = textInputLayout.getResources().getQuantityString(tv.solvinia.mol3.real3.R.plurals.fui_error_weak_password, minLength, new Object[]{minLength});
    }

    @Override
    public final boolean isValid(final CharSequence charSequence) {
        // With minLength 6, "abcde" (5 characters) fails and "abcdef" passes; a null charSequence
        // throws NullPointerException.
        return charSequence.length() >= this.minLength;
    }
}
