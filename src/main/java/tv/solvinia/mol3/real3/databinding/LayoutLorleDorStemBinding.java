/*
 * Binds a layout whose ConstraintLayout root holds a FlexibleVerticalGridView and a
 * MoreNotificationLayout. bind resolves the grid and then the notification layout by id, throws on
 * the first one missing, and otherwise wraps both with the root. FragmentLorleDorBinding uses bind
 * on its stem container include.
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
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

/** View binding of layout/layout_lorle_dor_stem.xml. */
public final class LayoutLorleDorStemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by id browse_header_stem_grid_view, which does not follow the field name.
     */
    @NonNull
    public final FlexibleVerticalGridView lorleDorStemGridView;

    @NonNull
    public final MoreNotificationLayout lorleDorNotification;

    private LayoutLorleDorStemBinding(@NonNull ConstraintLayout rootView, @NonNull FlexibleVerticalGridView lorleDorStemGridView, @NonNull MoreNotificationLayout lorleDorNotification) {
        this.rootView = rootView;
        this.lorleDorStemGridView = lorleDorStemGridView;
        this.lorleDorNotification = lorleDorNotification;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLorleDorStemBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the tree with no parent, so the root gets no parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLorleDorStemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached and added afterwards, which keeps the returned root this
        // layout. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_lorle_dor_stem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLorleDorStemBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.browse_header_stem_grid_view;
            FlexibleVerticalGridView lorleDorStemGridView = ViewBindings.findChildViewById(rootView, id);
            if (lorleDorStemGridView == null) {
                break missingId;
            }
            // Reached only once the grid is found, so a missing grid is reported even if this view
            // is missing too.
            id = R.id.lorle_dor_notification;
            MoreNotificationLayout lorleDorNotification = ViewBindings.findChildViewById(rootView, id);
            if (lorleDorNotification == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new LayoutLorleDorStemBinding((ConstraintLayout) rootView, lorleDorStemGridView, lorleDorNotification);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
