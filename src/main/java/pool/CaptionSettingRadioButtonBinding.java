package pool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;
import tv.solvinia.mol3.vod.ui.core.LoadStateView;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;
import views.ViewLookup;

/**
 * One binding shape shared by several layouts with a root and up to three child views. The kind
 * says which layout filled it; the named getters give a slot under the name that layout uses.
 * <ul>
 *   <li>caption radio button (8): guideline, title, radio button</li>
 *   <li>history (9): progress bar, remaining time, poster info</li>
 *   <li>dashboard rows (1, {@link #inflate}): rows grid, more notification</li>
 *   <li>image card (2, {@link #inflateCard}): image, play icon</li>
 * </ul>
 */
public final class CaptionSettingRadioButtonBinding implements ViewBinding {
    public static final int KIND_ROWS = 1;
    public static final int KIND_CARD = 2;

    @NonNull
    private final ViewGroup rootView;

    public final Object primaryView;

    public final Object secondaryView;

    public final Object tertiaryView;

    public final int kind;

    public CaptionSettingRadioButtonBinding(@NonNull ViewGroup rootView, Object primaryView,
            Object secondaryView, Object tertiaryView, int kind) {
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
        this.kind = kind;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    // caption radio button

    public Object getTitle() {
        return secondaryView;
    }

    public Object getRadioButton() {
        return tertiaryView;
    }

    // dashboard rows

    public Object getDashboardRows() {
        return primaryView;
    }

    public Object getMoreNotification() {
        return secondaryView;
    }

    public EditText getQueryInput() {
        return (EditText) primaryView;
    }

    public View getSeriesEpisodeGridView() {
        return (View) primaryView;
    }

    public LoadStateView getSeriesEpisodeLoading() {
        return (LoadStateView) secondaryView;
    }

    /** Inflates fragment_dashboard_rows: the rows grid and the more notification under it. */
    @NonNull
    public static CaptionSettingRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_dashboard_rows, parent, false);
        int id = R.id.dashboard_rows;
        FlexibleVerticalGridView rows = (FlexibleVerticalGridView) ViewLookup.findChildViewById(id, root);
        if (rows != null) {
            id = R.id.more_notification;
            MoreNotificationLayout moreNotification =
                    (MoreNotificationLayout) ViewLookup.findChildViewById(id, root);
            if (moreNotification != null) {
                return new CaptionSettingRadioButtonBinding((ConstraintLayout) root, rows,
                        moreNotification, null, KIND_ROWS);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** Inflates presenter_image_card: a card with the image and a play icon over it. */
    @NonNull
    public static CaptionSettingRadioButtonBinding inflateCard(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.presenter_image_card, parent, false);
        int id = R.id.image_card_image;
        AppCompatImageView image = (AppCompatImageView) ViewLookup.findChildViewById(id, root);
        if (image != null) {
            id = R.id.image_card_play_icon;
            AppCompatImageView playIcon = (AppCompatImageView) ViewLookup.findChildViewById(id, root);
            if (playIcon != null) {
                return new CaptionSettingRadioButtonBinding((CardView) root, image, playIcon, null,
                        KIND_CARD);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
