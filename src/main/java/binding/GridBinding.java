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

    public final View notificationLayout;

    public final ConstraintLayout root;

    public final View emptyView;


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
    }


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
    }


    public GridBinding(
            ConstraintLayout rootView,
            ConstraintLayout emptyView,
            FlexibleVerticalGridView gridListView,
            AppCompatTextView errorMessage,
            FrameLayout errorFrame,
            LoadStateView errorView,
            MoreNotificationLayout moreNotification) {
        this.root = rootView;
        this.loadingView = emptyView;
        this.shimmerView = gridListView;
        this.emptyView = errorMessage;
        this.frame = errorFrame;
        this.titleView = errorView;
        this.notificationLayout = moreNotification;
    }
}
