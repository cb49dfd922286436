/*
 * Binds the series season detail layout: two images, a title text, and text views for year, age
 * limit, genre and seasons, all under a ConstraintLayout root. Both inflate overloads end in bind,
 * which looks up the seven children by id in field order. It builds the binding only when every
 * lookup succeeds. A missing child stops the search and raises a NullPointerException naming its
 * id, and the root is cast only after all the lookups.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/layout_series_season_detail.xml. */
public final class LayoutSeriesSeasonDetailBinding implements ViewBinding {
    /**
     * Held privately and handed out only through getRoot, already typed as ConstraintLayout so
     * callers need no cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView poster;

    @NonNull
    public final AppCompatImageView logoTitle;

    @NonNull
    public final DelayedMarqueeTextView textTitle;

    @NonNull
    public final AppCompatTextView year;

    @NonNull
    public final AppCompatTextView ageLimit;

    @NonNull
    public final AppCompatTextView genre;

    @NonNull
    public final AppCompatTextView seasons;

    private LayoutSeriesSeasonDetailBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView poster, @NonNull AppCompatImageView logoTitle, @NonNull DelayedMarqueeTextView textTitle, @NonNull AppCompatTextView year, @NonNull AppCompatTextView ageLimit, @NonNull AppCompatTextView genre, @NonNull AppCompatTextView seasons) {
        this.rootView = rootView;
        this.poster = poster;
        this.logoTitle = logoTitle;
        this.textTitle = textTitle;
        this.year = year;
        this.ageLimit = ageLimit;
        this.genre = genre;
        this.seasons = seasons;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's XML layout params are dropped, so a caller adding the root
     * somewhere must supply params itself.
     */
    @NonNull
    public static LayoutSeriesSeasonDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSeriesSeasonDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached and attaches by hand, so bind runs on the same root either
        // way. attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_series_season_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSeriesSeasonDetailBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The lookups run from poster first to seasons last. If both logo_title and genre are
        // missing, the block breaks at logo_title and only that id is reported.
        missingId: {
            id = R.id.poster;
            // findChildViewById searches the views below rootView, not rootView itself, so an id
            // set on the root counts as missing.
            AppCompatImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }
            id = R.id.logo_title;
            AppCompatImageView logoTitle = ViewBindings.findChildViewById(rootView, id);
            if (logoTitle == null) {
                break missingId;
            }
            id = R.id.text_title;
            DelayedMarqueeTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.year;
            AppCompatTextView year = ViewBindings.findChildViewById(rootView, id);
            if (year == null) {
                break missingId;
            }
            id = R.id.age_limit;
            AppCompatTextView ageLimit = ViewBindings.findChildViewById(rootView, id);
            if (ageLimit == null) {
                break missingId;
            }
            id = R.id.genre;
            AppCompatTextView genre = ViewBindings.findChildViewById(rootView, id);
            if (genre == null) {
                break missingId;
            }
            id = R.id.seasons;
            AppCompatTextView seasons = ViewBindings.findChildViewById(rootView, id);
            if (seasons == null) {
                break missingId;
            }
            return new LayoutSeriesSeasonDetailBinding((ConstraintLayout) rootView, poster, logoTitle, textTitle, year, ageLimit, genre, seasons);
        }
        // Reached only through a break, with id still holding the failed lookup's id, which is
        // turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
