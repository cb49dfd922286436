/*
 * Holds a linear container and one text view, set once in the constructor; the trailing int
 * argument is not stored.
 */
package binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

public final class SummaryBinding {
    public final LinearLayoutCompat container;

    public final AppCompatTextView textView;


    public SummaryBinding(
            LinearLayoutCompat container,
            AppCompatTextView text,
            int sentinel) {
        this.container = container;
        this.textView = text;
    }
}
