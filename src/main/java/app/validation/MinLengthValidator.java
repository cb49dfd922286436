package app.validation;

import com.google.android.material.textfield.TextInputLayout;

import app.mapper.s_2;

public final class MinLengthValidator extends s_2 {

    public final int minLength;

    public MinLengthValidator(final TextInputLayout textInputLayout, final int minLength) {
        super(textInputLayout);
        this.minLength = minLength;
        // The plural form is chosen by minLength, and the same number is filled into the text.
        this.c = textInputLayout.getResources().getQuantityString(tv.solvinia.mol3.real3.R.plurals.fui_error_weak_password, minLength, new Object[]{minLength});
    }

    @Override
    public final boolean h(final CharSequence charSequence) {
        return charSequence.length() >= this.minLength;
    }
}
