/*
 * Binds a layout whose FrameLayout root holds a single AppCompatTextView. inflate creates the tree
 * and hands the root to bind, which finds the text view by id or throws naming that id.
 * FragmentLorleDorBinding binds its title include through the same bind.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/layout_lorle_dor_title.xml. */
public final class LayoutLorleDorTitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView titleView;

    private LayoutLorleDorTitleBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLorleDorTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is created without layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLorleDorTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches by itself, so the binding holds this root and the optional
        // addView attaches it. parent must be non-null in that case.
        View root = inflater.inflate(R.layout.layout_lorle_dor_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLorleDorTitleBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The only way out without returning is the break, which leads to the exception below.
        missingId: {
            id = R.id.title_view;
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new LayoutLorleDorTitleBinding((FrameLayout) rootView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
