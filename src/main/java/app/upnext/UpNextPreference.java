/*
 * Option entry for the VodNextPlayDialog whose only resource is the up_next subtitle; title, icon,
 * action and hint return 0 and descriptions an empty array.
 */
package app.upnext;

import android.content.Context;

import app.vod.PlaybackKeyListener;

import dialog.VodNextPlayDialog;

import option.OptionItem;

import tv.solvinia.mol3.real3.R;

public final class UpNextPreference extends OptionItem<VodNextPlayDialog> {
    /**
     * Created with this instance so that selections reach this preference's listener field,
     * translated by UpNextListener.
     */
    public final UpNextListener optionSelectedListener = new UpNextListener(this);

    public UpNextPreference(Context context, PlaybackKeyListener keyEventListener) {
        super(context, keyEventListener);
    }

    @Override
    public final int getTitleResId() {
        return 0;
    }

    @Override
    public final int getIconResId() {
        return 0;
    }

    @Override
    public final int getSubtitleResId() {
        return R.string.up_next;
    }

    @Override
    public final int[] getDescriptionResIds() {
        return new int[0];
    }

    @Override
    public final int getActionResId() {
        return 0;
    }

    @Override
    public final int getHintResId() {
        return 0;
    }
}
