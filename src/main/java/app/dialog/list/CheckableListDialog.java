/*
 * Builds a list dialog whose clicks toggle a check on the clicked item and keep the dialog open.
 * The constructor sets checkable, so ItemClickListener reports each click at once without
 * dismissing. It also installs a toggling itemClickListener that then forwards the click to
 * clickListener.
 */
package app.dialog.list;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.common.dialog.list.ListDialogItemView;

public final class CheckableListDialog extends ListDialog {
    /**
     * Set this, not setOnItemClickListener, to hear clicks, because setOnItemClickListener would
     * replace the toggling listener.
     */
    public OnItemClickListener clickListener;

    /**
     * @param title Dialog title.
     * @param items List of items.
     */
    public CheckableListDialog(String title, ArrayList<CheckableListItem> items) {
        // Copies the list, so later changes to the caller's list don't reach the adapter; -1
        // preselects nothing.
        super(title, -1, new ArrayList(items));
        this.checkable = true;
        this.itemClickListener = new OnItemClickListener() {
            @Override
            public final void onItemClick(View itemView, ListDialogItem item) {
                CheckBox checkBox = ((ListDialogItemView) itemView).getCheckBox();
                // Toggle the item's state and mirror it on the check box
                checkBox.setChecked(((CheckableListItem) item).checked = !checkBox.isChecked());
                OnItemClickListener listener = CheckableListDialog.this.clickListener;
                if (listener != null) {
                    listener.onItemClick(itemView, item);
                }
            }
        };
    }

    @Override
    public final ListDialogAdapter createAdapter(List<? extends ListDialogItem> items) {
        return new CheckableListAdapter(items);
    }
}
