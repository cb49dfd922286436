/*
 * Holds the eleven views of a detail text block as final fields, each set once by the single
 * constructor. Parameter names and field names do not line up, so follow the assignments: director
 * fills titleText, title fills infoText, rating fills badgeText and ratingBox fills extraText.
 */
package binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.vod.ui.core.ExpandableTextView;

public final class DetailTextBinding {
    public final AppCompatImageView icon;

    public final AppCompatTextView extraText;

    public final AppCompatTextView titleText;

    public final ShimmerFrameLayout shimmerView;

    public final ConstraintLayout container;

    public final AppCompatTextView infoText;

    public final AppCompatTextView actionText;

    public final ExpandableTextView expandableText;

    public final AppCompatTextView badgeText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView footerText;


    /**
     * Argument order differs from field order, and seven of the parameters are AppCompatTextView,
     * so a call site that swaps two of them still compiles.
     */
    public DetailTextBinding(
            AppCompatTextView director,
            AppCompatTextView actor,
            ExpandableTextView description,
            AppCompatImageView speaker,
            AppCompatTextView dateAdded,
            ConstraintLayout group,
            AppCompatTextView ratingBox,
            AppCompatTextView title,
            AppCompatTextView ratingText,
            AppCompatTextView rating,
            ShimmerFrameLayout rowsShimmerContainer) {
        this.titleText = director;
        this.subtitleText = actor;
        this.expandableText = description;
        this.icon = speaker;
        // The dateAdded argument ends up as actionText.
        this.actionText = dateAdded;
        this.container = group;
        this.extraText = ratingBox;
        this.infoText = title;
        this.footerText = ratingText;
        this.badgeText = rating;
        this.shimmerView = rowsShimmerContainer;
    }
}
