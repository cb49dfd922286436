package binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/**
 * One binding shape shared by several layouts with a root and nine child views, in the order of
 * their ids. The kind says which layout filled it; the named getters give a slot under the name
 * that layout uses.
 * <ul>
 *   <li>dialog_delay_picker: title, audio button, minus, plus, subtitle button, value, divider,
 *       button row, top layout</li>
 *   <li>dialog_restore (1): common title, circle loading, container, desc, device image, usb
 *       image, percent text, progress, title</li>
 *   <li>presenter_playback_media_queue (3): card container, desc, desc sub, loading, now playing,
 *       now playing container, poster, title, title container</li>
 *   <li>presenter_series_episode: poster container, breadcrumb, history progress, overview
 *       description, overview title, payload container, poster, rating, shimmer container</li>
 * </ul>
 */
public final class ConnectLayoutBinding implements ViewBinding {
    /** Kind of the layouts built without one. */
    public static final int KIND_PLAIN = 0;

    @NonNull
    private final ViewGroup rootView;

    public final Object s1;
    public final Object s2;
    public final Object s3;
    public final Object s4;
    public final Object s5;
    public final Object s6;
    public final Object s7;
    public final Object s8;
    public final Object s9;

    public final int kind;

    public ConnectLayoutBinding(@NonNull ViewGroup rootView, Object s1, Object s2, Object s3,
            Object s4, Object s5, Object s6, Object s7, Object s8, Object s9, int kind) {
        this.rootView = rootView;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
        this.s6 = s6;
        this.s7 = s7;
        this.s8 = s8;
        this.s9 = s9;
        this.kind = kind;
    }

    public ConnectLayoutBinding(@NonNull ViewGroup rootView, Object s1, Object s2, Object s3,
            Object s4, Object s5, Object s6, Object s7, Object s8, Object s9) {
        this(rootView, s1, s2, s3, s4, s5, s6, s7, s8, s9, KIND_PLAIN);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    // dialog_delay_picker

    public AppCompatButton getDialogOffsetAudioButton() {
        return (AppCompatButton) s2;
    }

    /** The toggle of the delay type other than subtitles. */
    public View getOtherButton() {
        return (View) s2;
    }

    public View getDialogOffsetMinus() {
        return (View) s3;
    }

    /** The button below the type toggles that focus moves down to. */
    public View getDownArrowButton() {
        return (View) s3;
    }

    public View getDialogOffsetPlus() {
        return (View) s4;
    }

    public AppCompatButton getDialogOffsetSubtitleButton() {
        return (AppCompatButton) s5;
    }

    public View getSubtitleButton() {
        return (View) s5;
    }

    public TextView getDialogOffsetValue() {
        return (TextView) s6;
    }

    public TextView getDelayText() {
        return (TextView) s6;
    }

    // dialog_restore

    public Object getCommonTitle() {
        return s1;
    }

    public Object getRestoreCircleLoading() {
        return s2;
    }

    public Object getRestoreContainer() {
        return s3;
    }

    public Object getRestoreDesc() {
        return s4;
    }

    public Object getRestoreImgDevice() {
        return s5;
    }

    public Object getRestoreImgUsbStorage() {
        return s6;
    }

    public Object getRestorePercentText() {
        return s7;
    }

    public Object getRestoreProgress() {
        return s8;
    }

    public Object getRestoreTitle() {
        return s9;
    }

    /** The restore message line (restore_desc). */
    public Object getMessageText() {
        return s4;
    }

    /** The restore progress bar (restore_progress). */
    public Object getProgressBar() {
        return s8;
    }

    /** The restore percent text (restore_percent_text). */
    public Object getPercentText() {
        return s7;
    }

    // presenter_playback_media_queue

    public TextView getPlaybackDesc() {
        return (TextView) s2;
    }

    public TextView getPlaybackDescSub() {
        return (TextView) s3;
    }

    public View getPlaybackNowPlayingContainer() {
        return (View) s6;
    }

    public ImageView getPlaybackPoster() {
        return (ImageView) s7;
    }

    public TextView getPlaybackTitle() {
        return (TextView) s8;
    }

    // presenter_series_episode

    public TextView getBreadcrumb() {
        return (TextView) s2;
    }

    public ProgressBar getHistoryProgress() {
        return (ProgressBar) s3;
    }

    public TextView getOverviewDescription() {
        return (TextView) s4;
    }

    public TextView getOverviewTitle() {
        return (TextView) s5;
    }

    public View getPayloadContainer() {
        return (View) s6;
    }

    public ImageView getPoster() {
        return (ImageView) s7;
    }

    public TextView getRating() {
        return (TextView) s8;
    }

    public View getShimmerContainer() {
        return (View) s9;
    }
}
