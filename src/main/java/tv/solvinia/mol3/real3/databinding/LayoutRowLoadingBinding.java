/*
 * Binds a row layout with a ContentLoadingProgressBar and an AppCompatTextView under a
 * ConstraintLayout root. inflate builds the tree and calls bind, which finds the progress bar and
 * then the text by id and throws on the first that is missing. A returned binding therefore always
 * has both views.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/layout_row_loading.xml. */
public final class LayoutRowLoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ContentLoadingProgressBar rowProgress;

    @NonNull
    public final AppCompatTextView rowEmptyText;

    private LayoutRowLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ContentLoadingProgressBar rowProgress, @NonNull AppCompatTextView rowEmptyText) {
        this.rootView = rootView;
        this.rowProgress = rowProgress;
        this.rowEmptyText = rowEmptyText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRowLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so parent layout parameters are not applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRowLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent without attaching gives the root its layout parameters. addView attaches
        // it only when asked and needs parent to be non-null.
        View root = inflater.inflate(R.layout.layout_row_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRowLoadingBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            // Progress bar first: when both views are missing, the exception names row_progress.
            id = R.id.row_progress;
            ContentLoadingProgressBar rowProgress = ViewBindings.findChildViewById(rootView, id);
            if (rowProgress == null) {
                break missingId;
            }
            id = R.id.row_empty_text;
            AppCompatTextView rowEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (rowEmptyText == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new LayoutRowLoadingBinding((ConstraintLayout) rootView, rowProgress, rowEmptyText);
        }
        // Only reached through a break, with id naming the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
