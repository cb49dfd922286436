/*
 * Option item preset for a playback error: every resource getter is final and returns fixed
 * strings, with the exit label as action, the next label as hint, an error subtitle and two
 * description lines, while icon and title return 0 instead of a resource. Subclasses only set M to
 * their dialog class and add their callback.
 */
package playback.error;

import android.content.Context;

import app.dialog3.CommonDialogFragment;
import app.vod.PlaybackKeyListener;

import option.OptionItem;

import tv.solvinia.mol3.real3.R;

public abstract class ErrorDialogBase<M extends CommonDialogFragment> extends OptionItem {
    @Override // option.OptionItem
    public final int getActionResId() {
        return R.string.exit;
    }

    @Override // option.OptionItem
    public final int getHintResId() {
        return R.string.next;
    }

    @Override // option.OptionItem
    public final int getIconResId() {
        return 0;
    }

    @Override // option.OptionItem
    public final int getTitleResId() {
        return 0;
    }

    public ErrorDialogBase(Context context, PlaybackKeyListener listener) {
        super(context, listener);
    }

    @Override // option.OptionItem
    public final int getSubtitleResId() {
        return R.string.error;
    }

    @Override // option.OptionItem
    public final int[] getDescriptionResIds() {
        return new int[]{R.string.can_not_play_this_video, R.string.please_try_again_later};
    }
}
