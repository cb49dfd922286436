/*
 * Holds a layout root, an icon and a text view in final fields, set by either of two constructors
 * that assign them the same way; getRoot returns the root.
 */
package binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemBinding {
    public final ConstraintLayout root;

    public final AppCompatImageView icon;

    public final AppCompatTextView textView;


    public ItemBinding(
            ConstraintLayout rootView,
            AppCompatImageView imageView,
            AppCompatTextView text) {
        this.root = rootView;
        this.icon = imageView;
        this.textView = text;
    }

    public final ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Differs from the first constructor only by its trailing int, which lets both coexist with
     * otherwise identical parameter types.
     */
    public ItemBinding(
            ConstraintLayout rootView,
            AppCompatImageView thumbnailView,
            AppCompatTextView titleView,
            int sentinel) {
        this.root = rootView;
        this.icon = thumbnailView;
        this.textView = titleView;
    }

}
