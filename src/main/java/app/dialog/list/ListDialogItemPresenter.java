/*
 * Draws a plain list dialog row: it sets the title, shows a checked box only on the selected item,
 * and disables the view for disabled items.
 */
package app.dialog.list;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.common.dialog.list.ListDialogItemView;

public class ListDialogItemPresenter extends Presenter {
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ListDialogItem dialogItem = (ListDialogItem) item;
        ListDialogItemView itemView = (ListDialogItemView) viewHolder.view;
        itemView.getTitleView().setText(dialogItem.title);
        // The check box is only shown for the selected item
        if (dialogItem.selected) {
            itemView.getCheckBox().setVisibility(0);
            itemView.getCheckBox().setChecked(true);
        } else {
            // 8 is View.GONE, so unselected rows take no space for the box. Both branches set the
            // checked state because recycled views keep whatever was set last.
            itemView.getCheckBox().setVisibility(8);
            itemView.getCheckBox().setChecked(false);
        }
        itemView.setEnabled(!dialogItem.disabled);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new ListDialogItemView(parent.getContext()));
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
