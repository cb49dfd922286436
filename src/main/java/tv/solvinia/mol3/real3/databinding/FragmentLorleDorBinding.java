/*
 * Binds a screen layout built from four included sub-layouts: a title, a progress layout, and root
 * and stem containers. bind finds each include by id and hands it to that sub-layout's own bind,
 * so the nested bindings for title, root and stem also check their own children. The four are
 * resolved in declaration order, and the first missing include stops binding with an exception.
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
import binding.ProgressLayoutBinding;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/fragment_lorle_dor.xml. */
public final class FragmentLorleDorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LayoutLorleDorTitleBinding includedBinding;

    @NonNull
    public final ProgressLayoutBinding progressLayout;

    @NonNull
    public final LayoutLorleDorRootBinding lorleDorRootContainer;

    @NonNull
    public final LayoutLorleDorStemBinding lorleDorStemContainer;

    private FragmentLorleDorBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutLorleDorTitleBinding includedBinding, @NonNull ProgressLayoutBinding progressLayout, @NonNull LayoutLorleDorRootBinding lorleDorRootContainer, @NonNull LayoutLorleDorStemBinding lorleDorStemContainer) {
        this.rootView = rootView;
        this.includedBinding = includedBinding;
        this.progressLayout = progressLayout;
        this.lorleDorRootContainer = lorleDorRootContainer;
        this.lorleDorStemContainer = lorleDorStemContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLorleDorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLorleDorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached even when attaching, so the returned root is this layout and not
        // parent. attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.fragment_lorle_dor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLorleDorBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            // Only the include's own view is checked here. An empty result breaks out with id
            // still naming that include.
            id = R.id.included_binding;
            View includedBindingView = ViewBindings.findChildViewById(rootView, id);
            if (includedBindingView == null) {
                break missingId;
            }
            // If the title text view is absent, the nested bind throws its own exception naming
            // the inner id. It also casts the include to FrameLayout.
            LayoutLorleDorTitleBinding includedBinding = LayoutLorleDorTitleBinding.bind(includedBindingView);
            id = R.id.progress_layout;
            View progressLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (progressLayoutView == null) {
                break missingId;
            }
            ProgressLayoutBinding progressLayout = ProgressLayoutBinding.bind(progressLayoutView);
            id = R.id.lorle_dor_root_container;
            View lorleDorRootContainerView = ViewBindings.findChildViewById(rootView, id);
            if (lorleDorRootContainerView == null) {
                break missingId;
            }
            // LayoutLorleDorRootBinding.bind expects this include to be a ConstraintLayout holding
            // the root grid view.
            LayoutLorleDorRootBinding lorleDorRootContainer = LayoutLorleDorRootBinding.bind(lorleDorRootContainerView);
            id = R.id.lorle_dor_stem_container;
            View lorleDorStemContainerView = ViewBindings.findChildViewById(rootView, id);
            if (lorleDorStemContainerView == null) {
                break missingId;
            }
            // The stem include must hold both its grid view and its notification layout, or the
            // nested bind throws.
            LayoutLorleDorStemBinding lorleDorStemContainer = LayoutLorleDorStemBinding.bind(lorleDorStemContainerView);
            return new FragmentLorleDorBinding((ConstraintLayout) rootView, includedBinding, progressLayout, lorleDorRootContainer, lorleDorStemContainer);
        }
        // Reached only after a break; every successful path returns above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
