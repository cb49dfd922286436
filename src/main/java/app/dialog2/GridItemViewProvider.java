/*
 * Focus-search callback for the dialog's vertical grid; like the button-row version, it ignores
 * the requester and lets findNextFocusView pick the view for the item id.
 */
package app.dialog2;

import android.view.View;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;

public final class GridItemViewProvider implements BaseVerticalGridView.OnFocusSearchListener {
    public final SelectLanguageDialogFragment dialog;

    public GridItemViewProvider(SelectLanguageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final View onFocusSearch(int itemId, View requester) {
        return SelectLanguageDialogFragment.findNextFocusView(this.dialog, itemId);
    }
}
