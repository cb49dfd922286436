/*
 * Binds the online subtitle download layout's four required child views to typed fields. inflate()
 * builds the view tree from the layout resource, adds it to a parent only when asked, then hands
 * it to bind(). bind() looks up each child by id and throws with the missing view's resource name
 * if any is absent. It also casts the root to ConstraintLayout, so a root of another type fails
 * there.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/fragment_online_subtitle_download.xml. */
public final class FragmentOnlineSubtitleDownloadBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat dravaBexAskOverride;

    @NonNull
    public final AppCompatButton positive;

    @NonNull
    public final AppCompatButton negative;

    @NonNull
    public final ProgressBar loadingView;

    private FragmentOnlineSubtitleDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayoutCompat dravaBexAskOverride, @NonNull AppCompatButton positive, @NonNull AppCompatButton negative, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.dravaBexAskOverride = dravaBexAskOverride;
        this.positive = positive;
        this.negative = negative;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnlineSubtitleDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnlineSubtitleDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false means inflate() never attaches; a parent, when given, still supplies the
        // root's layout params.
        View root = inflater.inflate(R.layout.fragment_online_subtitle_download, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnlineSubtitleDownloadBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each lookup sets id before it runs, so a break leaves id naming the missing view. The
        // checks stop at the first absent view, so only that one is reported.
        missingId: {
            id = R.id.drava_bex_ask_override;
            LinearLayoutCompat dravaBexAskOverride = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexAskOverride == null) {
                break missingId;
            }
            id = R.id.positive;
            AppCompatButton positive = ViewBindings.findChildViewById(rootView, id);
            if (positive == null) {
                break missingId;
            }
            id = R.id.negative;
            AppCompatButton negative = ViewBindings.findChildViewById(rootView, id);
            if (negative == null) {
                break missingId;
            }
            id = R.id.loading_view;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            // Reached only when all four lookups found their views.
            return new FragmentOnlineSubtitleDownloadBinding((ConstraintLayout) rootView, dravaBexAskOverride, positive, negative, loadingView);
        }
        // getResourceName gives the full package:id/name form, which ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
