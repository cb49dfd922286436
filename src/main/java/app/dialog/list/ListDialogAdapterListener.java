/*
 * Carries the owning dialog to the adapter, so row click handlers can read the dialog's flags and
 * listener.
 */
package app.dialog.list;

public final class ListDialogAdapterListener extends ListDialogAdapter.AdapterListener {
    public final ListDialog dialog;

    public ListDialogAdapterListener(ListDialog dialog) {
        this.dialog = dialog;
    }
}
