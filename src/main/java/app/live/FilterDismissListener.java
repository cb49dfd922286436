/*
 * When the filter dialog closes, reads the saved only-favourites filter preference and sets the
 * list fragment's filter icon to match, whatever happened inside the dialog.
 */
package app.live;

import android.content.DialogInterface;

import app.live2.LivePrefs;
import tv.solvinia.mol3.live.view.LiveClassicListFragment;

public final class FilterDismissListener implements DialogInterface.OnDismissListener {

    public final LiveClassicListFragment owner;

    public FilterDismissListener(LiveClassicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        boolean onlyFavoriteFilter = LivePrefs.SortPrefs.INSTANCE.isOnlyFavoriteFilter();
        owner.updateFilterIcon(onlyFavoriteFilter);
    }
}
