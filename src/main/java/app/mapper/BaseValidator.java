package app.mapper;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The base of an input field check: {@link #isValid} judges the text, {@link #errorMessage} is the
 * message for rejected text and {@link #emptyMessage} the one for empty text.
 */
public class BaseValidator {
    /** The layout that shows the error. */
    public final TextInputLayout errorLayout;
    /** The message for text that {@link #isValid} rejects. */
    public String errorMessage = "";
    /** The message for empty text, or null to let {@link #isValid} judge empty text too. */
    public String emptyMessage;

    public BaseValidator(TextInputLayout layout) {
        this.errorLayout = layout;
    }

    /** Whether the text is acceptable; everything is by default. */
    public boolean isValid(CharSequence charSequence) {
        return true;
    }
}
