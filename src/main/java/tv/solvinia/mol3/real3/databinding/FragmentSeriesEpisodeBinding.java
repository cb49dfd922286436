/*
 * Binds the series episode layout, whose ConstraintLayout root contains a FlexibleVerticalGridView
 * and a ContentLoadingProgressBar. bind looks up the grid and then the progress bar by id,
 * throwing with the missing id if either is absent. It then builds the binding from the root and
 * these two views.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

/** View binding of layout/fragment_series_episode.xml. */
public final class FragmentSeriesEpisodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as the root: bind passes rootView for both, so no separate lookup is made for
     * it.
     */
    @NonNull
    public final ConstraintLayout seriesEpisodeContainer;

    @NonNull
    public final FlexibleVerticalGridView seriesEpisodeGridView;

    @NonNull
    public final ContentLoadingProgressBar seriesEpisodeLoading;

    private FragmentSeriesEpisodeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout seriesEpisodeContainer, @NonNull FlexibleVerticalGridView seriesEpisodeGridView, @NonNull ContentLoadingProgressBar seriesEpisodeLoading) {
        this.rootView = rootView;
        this.seriesEpisodeContainer = seriesEpisodeContainer;
        this.seriesEpisodeGridView = seriesEpisodeGridView;
        this.seriesEpisodeLoading = seriesEpisodeLoading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSeriesEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSeriesEpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated unattached and added by hand, so the binding always wraps the
        // layout root. A null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_series_episode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSeriesEpisodeBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            // The grid is checked before the progress bar, which decides the id reported when both
            // are missing.
            id = R.id.series_episode_grid_view;
            FlexibleVerticalGridView seriesEpisodeGridView = ViewBindings.findChildViewById(rootView, id);
            if (seriesEpisodeGridView == null) {
                break missingId;
            }
            id = R.id.series_episode_loading;
            ContentLoadingProgressBar seriesEpisodeLoading = ViewBindings.findChildViewById(rootView, id);
            if (seriesEpisodeLoading == null) {
                break missingId;
            }
            // Both casts throw ClassCastException unless the root is a ConstraintLayout.
            return new FragmentSeriesEpisodeBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, seriesEpisodeGridView, seriesEpisodeLoading);
        }
        // Only reached through a break, with id set to the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
