/*
 * Focus-search callback for the dialog's button row: the requesting view is ignored, and the
 * dialog's findNextFocusView picks the next view to focus from the item id.
 */
package app.dialog2;

import android.view.View;

import tv.solvinia.mol3.cynolio.group.BaseButtonsLayout;

public final class ButtonsItemViewProvider implements BaseButtonsLayout.FocusSearchListener {
    public final SelectLanguageDialogFragment dialog;

    public ButtonsItemViewProvider(SelectLanguageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final View onFocusSearch(int itemId, View requester) {
        return SelectLanguageDialogFragment.findNextFocusView(this.dialog, itemId);
    }
}
