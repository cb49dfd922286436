/*
 * Handles a click on one list row. It reaches the owning dialog through the adapter listener and
 * passes the row's view and bound item to the dialog's itemClickListener. Checkable dialogs get
 * the call at once and stay open.
 */
package app.dialog.list;

import android.os.Handler;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ListDialogAdapterListener adapterListener;
    public final ListDialogAdapter.ListItemViewHolder viewHolder;

    public ItemClickListener(ListDialogAdapterListener adapterListener, ListDialogAdapter.ListItemViewHolder viewHolder) {
        this.adapterListener = adapterListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        final ListDialog dialog = this.adapterListener.dialog;
        if (!dialog.checkable) {
            // Non-checkable dialogs close first and report the click afterwards
            dialog.dismiss();
            // Posting defers the callback to a later turn of the current thread's looper, after
            // the dismiss has been issued. The listener and the holder's item are read only when
            // it runs, so a listener cleared in the meantime is skipped.
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    ListDialog.OnItemClickListener listener = ItemClickListener.this.adapterListener.dialog.itemClickListener;
                    if (listener != null) {
                        ListDialogAdapter.ListItemViewHolder listItemViewHolder = ItemClickListener.this.viewHolder;
                        listener.onItemClick(listItemViewHolder.itemView, (ListDialogItem) listItemViewHolder.item);
                    }
                }
            });
        } else if (dialog.itemClickListener != null) {
            ListDialogAdapter.ListItemViewHolder listItemViewHolder = this.viewHolder;
            dialog.itemClickListener.onItemClick(listItemViewHolder.itemView, (ListDialogItem) listItemViewHolder.item);
        }
    }
}
