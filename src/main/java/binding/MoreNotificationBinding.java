/*
 * Collects the views of a screen with a horizontal grid, two fragment containers and a
 * MoreNotificationLayout into final fields, all set by one constructor. Four fields are second
 * names for views already held elsewhere: dashboardBackdropFrame is icon, dashboardEmptyFrame is
 * infoContainer, dashboardPayloadFrame is topContainer and moreNotification is notificationLayout.
 * Changes made through either name therefore affect the same view.
 */
package binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.HorizontalGridView;

import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

public final class MoreNotificationBinding {
    public final ConstraintLayout root;

    public final AppCompatImageView secondaryIcon;

    public final AppCompatImageView icon;

    public final ConstraintLayout bottomContainer;

    public final AppCompatImageView arrowIcon;

    public final LinearLayoutCompat infoContainer;

    public final FragmentContainerView notificationFragment;

    public final FragmentContainerView fragmentContainer;

    public final HorizontalGridView gridView;

    public final AppCompatTextView label;

    public final ConstraintLayout topContainer;

    public final FrameLayout frame;

    public final MoreNotificationLayout notificationLayout;

    public final AppCompatImageView dashboardBackdropFrame;

    public final LinearLayoutCompat dashboardEmptyFrame;

    public final ConstraintLayout dashboardPayloadFrame;

    public final MoreNotificationLayout moreNotification;

    /**
     * Arguments follow no field order; three AppCompatImageView, three ConstraintLayout (rootView
     * included) and two FragmentContainerView arguments share types, so swapping two of a kind
     * still compiles.
     */
    public MoreNotificationBinding(
            ConstraintLayout rootView,
            AppCompatImageView appCompatImageView,
            LinearLayoutCompat linearLayout,
            AppCompatImageView appCompatImageView3,
            FrameLayout childFrame,
            HorizontalGridView horizontalGridView,
            FragmentContainerView fragmentContainerView,
            ConstraintLayout constraintLayout2,
            ConstraintLayout constraintLayout3,
            AppCompatImageView appCompatImageView5,
            AppCompatTextView appCompatTextView,
            FragmentContainerView fragmentContainerView2,
            MoreNotificationLayout moreNotificationLayout) {
        this.root = rootView;
        this.icon = appCompatImageView;
        this.infoContainer = linearLayout;
        this.secondaryIcon = appCompatImageView3;
        this.frame = childFrame;
        this.gridView = horizontalGridView;
        // fragmentContainerView goes to fragmentContainer, while fragmentContainerView2 goes to
        // notificationFragment.
        this.fragmentContainer = fragmentContainerView;
        // constraintLayout2 becomes topContainer and constraintLayout3 becomes bottomContainer.
        this.topContainer = constraintLayout2;
        this.bottomContainer = constraintLayout3;
        this.arrowIcon = appCompatImageView5;
        this.label = appCompatTextView;
        this.notificationFragment = fragmentContainerView2;
        this.notificationLayout = moreNotificationLayout;
        this.dashboardBackdropFrame = appCompatImageView;
        this.dashboardEmptyFrame = linearLayout;
        this.dashboardPayloadFrame = constraintLayout2;
        this.moreNotification = moreNotificationLayout;
    }
}
