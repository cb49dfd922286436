/*
 * Binds checkable items into list item views: the check box is always visible (0 is View.VISIBLE)
 * and mirrors the item's checked flag, not its selected flag.
 */
package app.dialog.list;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.common.dialog.list.ListDialogItemView;

public final class CheckableItemPresenter extends ListDialogItemPresenter {
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items must be CheckableListItem; a plain ListDialogItem throws ClassCastException here.
        CheckableListItem checkableItem = (CheckableListItem) item;
        ListDialogItemView itemView = (ListDialogItemView) viewHolder.view;
        itemView.getTitleView().setText(checkableItem.title);
        itemView.getCheckBox().setVisibility(0);
        itemView.getCheckBox().setChecked(checkableItem.checked);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new ListDialogItemView(parent.getContext()));
    }
}
