/*
 * Binds the views of the vertical presenter card layout to final fields, either through the
 * constructor or through inflate. inflate builds the view tree, finds seven child views by id one
 * after another, and constructs the binding only when all are found; otherwise it throws, naming
 * the first id that was missing. The root CardView fills both cardView and rootCardView, and
 * getRoot returns it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewLookup;

import tv.solvinia.mol3.real3.R;

public final class PresenterVerticalBinding {
    public final CardView cardView;

    public final AppCompatImageView image;

    public final AppCompatTextView primaryNotification;

    public final ConstraintLayout shadowFrame;

    public final CardView rootCardView;

    public final LinearLayoutCompat infoContainer;

    public final AppCompatTextView primaryTitle;

    public final AppCompatImageView secondaryNotification;

    public final AppCompatTextView secondaryTitle;

    /**
     * Parameter and field names differ: titleView becomes primaryNotification, primaryTitleView
     * becomes primaryTitle and subtitleView becomes secondaryTitle; rootView and cardView go to
     * cardView and rootCardView respectively.
     */
    public PresenterVerticalBinding(
            CardView rootView,
            CardView cardView,
            AppCompatImageView imageView,
            LinearLayoutCompat linearLayout,
            AppCompatTextView titleView,
            AppCompatTextView primaryTitleView,
            AppCompatImageView bottomNotification,
            AppCompatTextView subtitleView,
            ConstraintLayout constraintLayout) {
        this.cardView = rootView;
        this.rootCardView = cardView;
        this.image = imageView;
        this.infoContainer = linearLayout;
        this.primaryNotification = titleView;
        this.primaryTitle = primaryTitleView;
        this.secondaryNotification = bottomNotification;
        this.secondaryTitle = subtitleView;
        this.shadowFrame = constraintLayout;
    }

    public CardView getRoot() {
        return cardView;
    }

    public static PresenterVerticalBinding inflate(
            LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent supplies layout parameters while the inflated card
        // stays unattached.
        final View rootView = inflater.inflate(R.layout.presenter_vertical_cardview, parent, false);
        // The layout's root view must itself be a CardView, otherwise this cast throws
        // ClassCastException.
        final CardView cardView = (CardView) rootView;
        // remembers the id being looked up so a missing view can be named
        int resourceId = R.id.presenter_vertical_image;
        // Each lookup is nested under the previous one, so later ids are tried only after every
        // earlier view was found.
        final AppCompatImageView imageView = (AppCompatImageView) ViewLookup.findChildViewById(resourceId, rootView);
        if (imageView != null) {
            // resourceId is updated before each lookup, so when the chain stops it still holds the
            // id that came back null; for example, if the info container is absent, the message
            // carries the full resource name of presenter_vertical_info_container.
            resourceId = R.id.presenter_vertical_info_container;
            final LinearLayoutCompat linearLayout = (LinearLayoutCompat) ViewLookup.findChildViewById(resourceId, rootView);
            if (linearLayout != null) {
                resourceId = R.id.presenter_vertical_primary_notification;
                final AppCompatTextView titleView = (AppCompatTextView) ViewLookup.findChildViewById(resourceId, rootView);
                if (titleView != null) {
                    resourceId = R.id.presenter_vertical_primary_title;
                    final AppCompatTextView primaryTitleView = (AppCompatTextView) ViewLookup.findChildViewById(resourceId, rootView);
                    if (primaryTitleView != null) {
                        resourceId = R.id.presenter_vertical_secondary_notification;
                        final AppCompatImageView bottomNotification = (AppCompatImageView) ViewLookup.findChildViewById(resourceId, rootView);
                        if (bottomNotification != null) {
                            resourceId = R.id.presenter_vertical_secondary_title;
                            final AppCompatTextView subtitleView = (AppCompatTextView) ViewLookup.findChildViewById(resourceId, rootView);
                            if (subtitleView != null) {
                                resourceId = R.id.shadow_frame;
                                final ConstraintLayout constraintLayout = (ConstraintLayout) ViewLookup.findChildViewById(resourceId, rootView);
                                if (constraintLayout != null) {
                                    // The inflated root is passed for both CardView parameters, so
                                    // cardView and rootCardView refer to one object.
                                    return new PresenterVerticalBinding(cardView, cardView, imageView, linearLayout, titleView, primaryTitleView, bottomNotification, subtitleView, constraintLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, because every fully successful path returns
        // above.
        final String missingId = rootView.getResources().getResourceName(resourceId);
        // A missing view is reported by throwing NullPointerException, so inflate never hands back
        // a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
