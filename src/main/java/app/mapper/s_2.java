package app.mapper;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The base of an input field check: {@link #h} judges the text, {@link #c} is the message for
 * rejected text and {@link #d} the one for empty text.
 */
public class s_2 {
    /** The layout that shows the error. */
    public final TextInputLayout b;
    /** The message for text that {@link #h} rejects. */
    public String c = "";
    /** The message for empty text, or null to let {@link #h} judge empty text too. */
    public String d;

    public s_2(TextInputLayout layout) {
        this.b = layout;
    }

    /** Whether the text is acceptable; everything is by default. */
    public boolean h(CharSequence charSequence) {
        return true;
    }
}
