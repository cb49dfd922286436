package shimmer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * One binding shape shared by several small layouts: a root and four child views. The kind says
 * which layout filled it; the named getters give a slot under the name its layout uses.
 * <ul>
 *   <li>overview title (5): logo_title, payload_title_frame, shimmer_title_frame, text_title</li>
 *   <li>dashboard header: header, icon, info_container, title</li>
 *   <li>search module (1): empty_text, loading, more_notification, search_module_grid_view</li>
 *   <li>row shimmer (7): primary, secondary, thirdly, the root itself as the shimmer</li>
 *   <li>overview action (8): container, icon, label, notification</li>
 * </ul>
 */
public final class ShimmerRowBinding implements ViewBinding {
    /** Kind of the search module layout. */
    public static final int KIND_SEARCH_MODULE = 1;

    /** Kind of the dashboard header layout, which is built without one. */
    public static final int KIND_HEADER = 2;

    @NonNull
    private final ViewGroup rootView;

    public final Object b;

    public final Object c;

    public final Object e;

    public final Object f;

    public final int kind;

    public ShimmerRowBinding(@NonNull ViewGroup rootView, Object b, Object c, Object e, Object f, int kind) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.e = e;
        this.f = f;
        this.kind = kind;
    }

    public ShimmerRowBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView header,
            @NonNull AppCompatImageView icon, @NonNull LinearLayoutCompat infoContainer,
            @NonNull TextView title) {
        this(rootView, header, icon, infoContainer, title, KIND_HEADER);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    // first slot

    public AppCompatImageView getLogoTitle() {
        return (AppCompatImageView) b;
    }

    public AppCompatTextView getHeader() {
        return (AppCompatTextView) b;
    }

    public View getShimmerIcon() {
        return (View) b;
    }

    public Object getAttribution() {
        return b;
    }

    public Object getContainer() {
        return b;
    }

    public View getEmptyText() {
        return (View) b;
    }

    // second slot

    public FrameLayout getPayloadTitleFrame() {
        return (FrameLayout) c;
    }

    public AppCompatImageView getIcon() {
        return (AppCompatImageView) c;
    }

    public ContentLoadingProgressBar getProgressBar() {
        return (ContentLoadingProgressBar) c;
    }

    // third slot

    public ShimmerFrameLayout getShimmerTitleFrame() {
        return (ShimmerFrameLayout) e;
    }

    public LinearLayoutCompat getInfoContainer() {
        return (LinearLayoutCompat) e;
    }

    public Object getLabel() {
        return e;
    }

    // fourth slot

    public TextView getTextTitle() {
        return (TextView) f;
    }

    public TextView getTitle() {
        return (TextView) f;
    }

    /** The notification view: the more notification of the search module, else the fourth slot. */
    public View getNotification() {
        return (View) (kind == KIND_SEARCH_MODULE ? e : f);
    }

    public Object getShimmer() {
        return f;
    }
}
