/*
 * Binds a layout whose ConstraintLayout root holds one FlexibleVerticalGridView. inflate builds
 * the tree and calls bind, which finds the grid by id and wraps it, or throws naming the id when
 * it is absent. FragmentLorleDorBinding calls bind on its included container view.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

/** View binding of layout/layout_lorle_dor_root.xml. */
public final class LayoutLorleDorRootBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from id browse_header_root_grid_view, not an id matching the field name, so layout
     * edits must keep that id.
     */
    @NonNull
    public final FlexibleVerticalGridView lorleDorRootGridView;

    private LayoutLorleDorRootBinding(@NonNull ConstraintLayout rootView, @NonNull FlexibleVerticalGridView lorleDorRootGridView) {
        this.rootView = rootView;
        this.lorleDorRootGridView = lorleDorRootGridView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLorleDorRootBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no parent-supplied layout parameters reach the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLorleDorRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; attaching is done by addView, so the binding wraps this root
        // and not parent.
        View root = inflater.inflate(R.layout.layout_lorle_dor_root, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLorleDorRootBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.browse_header_root_grid_view;
            FlexibleVerticalGridView lorleDorRootGridView = ViewBindings.findChildViewById(rootView, id);
            if (lorleDorRootGridView == null) {
                break missingId;
            }
            // Throws ClassCastException if the root view is not a ConstraintLayout.
            return new LayoutLorleDorRootBinding((ConstraintLayout) rootView, lorleDorRootGridView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
