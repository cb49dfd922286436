/*
 * Binds the download-limit notice layout, exposing its message text view and its positive button
 * alongside the ConstraintLayout root. inflate creates the tree and defers to bind, which resolves
 * both views by id in a fixed order and throws if either is missing. Callers therefore get either
 * a complete binding or an exception.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/fragment_dowload_limt_notify.xml. */
public final class FragmentDowloadLimtNotifyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView dravaBexDownloadLimitMessage;

    @NonNull
    public final AppCompatButton positive;

    private FragmentDowloadLimtNotifyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView dravaBexDownloadLimitMessage, @NonNull AppCompatButton positive) {
        this.rootView = rootView;
        this.dravaBexDownloadLimitMessage = dravaBexDownloadLimitMessage;
        this.positive = positive;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDowloadLimtNotifyBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is created without parent-supplied layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDowloadLimtNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while not attaching lets the root read layout parameters from it. The
        // manual addView then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_dowload_limt_notify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDowloadLimtNotifyBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            // The message is looked up first, so if both views are missing the exception names the
            // message id.
            id = R.id.drava_bex_download_limit_message;
            AppCompatTextView dravaBexDownloadLimitMessage = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexDownloadLimitMessage == null) {
                break missingId;
            }
            id = R.id.positive;
            AppCompatButton positive = ViewBindings.findChildViewById(rootView, id);
            if (positive == null) {
                break missingId;
            }
            // Casting throws ClassCastException when the root is not a ConstraintLayout.
            return new FragmentDowloadLimtNotifyBinding((ConstraintLayout) rootView, dravaBexDownloadLimitMessage, positive);
        }
        // Reached only via break, with id holding the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
