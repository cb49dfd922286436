/*
 * Holds the views of a grid screen in one class that three constructors fill from different
 * layouts. Seven fields typed as View or a base layout class take whatever widget each layout
 * supplies, so their names do not describe their contents, and callers must know which constructor
 * built the instance. The six dashboard-typed fields, moreNotification among them, are set only by
 * the third constructor and stay null otherwise.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;
import tv.solvinia.mol3.vod.ui.core.LoadStateView;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

public final class GridBinding {
    public final FrameLayout frame;

    public final View loadingView;

    public final View titleView;

    public final View shimmerView;

    /**
     * Holds a button, a Guideline or a MoreNotificationLayout depending on the constructor, hence
     * the View type.
     */
    public final View notificationLayout;

    public final ConstraintLayout root;

    public final View emptyView;

    public final ConstraintLayout dashboardContentContainer;

    public final FlexibleVerticalGridView dashboardContentGridView;

    public final AppCompatTextView dashboardContentHeader;

    public final FrameLayout dashboardContentHeaderContainer;

    public final LoadStateView dashboardContentLoadStateView;

    public final MoreNotificationLayout moreNotification;


    /**
     * First layout: the image lands in loadingView, the progress bar in shimmerView and the retry
     * button in notificationLayout.
     */
    public GridBinding(
            FrameLayout container,
            AppCompatImageView thumbnailView,
            ProgressBar loadingIndicator,
            TextView placeholderText,
            AppCompatButton showAllButton,
            ConstraintLayout shimmerLayout,
            AppCompatButton retryButton) {
        this.frame = container;
        this.loadingView = thumbnailView;
        this.shimmerView = loadingIndicator;
        this.emptyView = placeholderText;
        this.titleView = showAllButton;
        this.root = shimmerLayout;
        this.notificationLayout = retryButton;
        // Final fields must each be assigned once, so the dashboard-typed fields get explicit
        // nulls here; test for null before using them on an instance built this way.
        this.dashboardContentContainer = null;
        this.dashboardContentGridView = null;
        this.dashboardContentHeader = null;
        this.dashboardContentHeaderContainer = null;
        this.dashboardContentLoadStateView = null;
        this.moreNotification = null;
    }


    /**
     * Second layout: the Guideline goes to notificationLayout and headerRoot to emptyView, so
     * neither field holds what its name suggests here.
     */
    public GridBinding(
            FrameLayout rootContainer,
            DelayedMarqueeTextView marqueeLabel,
            ShimmerFrameLayout shimmerContainer,
            ConstraintLayout rootLayout,
            View headerRoot,
            DelayedMarqueeTextView headerLabel,
            Guideline headerNotification) {
        this.frame = rootContainer;
        this.loadingView = marqueeLabel;
        this.shimmerView = shimmerContainer;
        this.root = rootLayout;
        this.emptyView = headerRoot;
        this.titleView = headerLabel;
        this.notificationLayout = headerNotification;
        this.dashboardContentContainer = null;
        this.dashboardContentGridView = null;
        this.dashboardContentHeader = null;
        this.dashboardContentHeaderContainer = null;
        this.dashboardContentLoadStateView = null;
        this.moreNotification = null;
    }


    /**
     * Third layout: every argument but rootView is stored twice, once in a generic field and once
     * in a typed dashboard field, so both names refer to the same view.
     */
    public GridBinding(
            ConstraintLayout rootView,
            ConstraintLayout emptyView,
            FlexibleVerticalGridView gridListView,
            AppCompatTextView errorMessage,
            FrameLayout errorFrame,
            LoadStateView errorView,
            MoreNotificationLayout moreNotification) {
        this.root = rootView;
        // The emptyView parameter becomes both loadingView and dashboardContentContainer, not the
        // emptyView field, which takes errorMessage.
        this.loadingView = emptyView;
        this.shimmerView = gridListView;
        this.emptyView = errorMessage;
        this.frame = errorFrame;
        this.titleView = errorView;
        this.notificationLayout = moreNotification;
        this.dashboardContentContainer = emptyView;
        this.dashboardContentGridView = gridListView;
        this.dashboardContentHeader = errorMessage;
        this.dashboardContentHeaderContainer = errorFrame;
        this.dashboardContentLoadStateView = errorView;
        this.moreNotification = moreNotification;
    }
}
