/*
 * Handles a choice in the edit menu opened for one group item, then dismisses that menu. Position
 * 0 enters move mode, position 1 opens a rename dialog and position 2 opens a delete confirmation.
 * The dialogs pass their results to listener objects bound to the fragment and the group view.
 */
package app.cynolio

import android.view.View
import android.widget.AdapterView
import app.dialog3.EditTextDialogFragment
import app.dialog3.TwoButtonDialog
import app.favorites.FavoriteEditMenu
import app.favorites2.FavoriteGroupItem
import app.ui.click.ActionClickListener
import app.ui.dialog.SettingsDialogCallback
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.real3.R

internal class GroupItemClickListener(private val groupItemView: FavGroupItemView, private val fragment: GroupEditorFragment, private val menuDialog: FavoriteEditMenu) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var data: FavoriteGroupItem;
        when (position) {
            // Move mode starts only for real groups of type 1, never for the add-group entry. The
            // view is recorded as the fragment's moving view, and its item is flagged and
            // refreshed in the grid.
            0 -> {
                data = groupItemView.getItem() as FavoriteGroupItem
                if (data.type == 1) {
                    fragment.movingItemView = groupItemView
                    data.isMoveMode = true
                    fragment.getGroupGrid().updateGroup(data)
                    groupItemView.setMoveMode(true)
                }
            }
            1 -> {
                // The current group name fills the edit field. Confirmation goes to an
                // ActionClickListener bound to this dialog, the fragment and the group view.
                val nameDlg = EditTextDialogFragment(
                        fragment.getString(R.string.group_name),
                        groupItemView.getName(),
                        fragment.getString(R.string.rename_group),
                        fragment.getString(R.string.ok)
                )

                nameDlg.confirmClickListener = ActionClickListener(nameDlg, 1, fragment, groupItemView)
                nameDlg.show(fragment.parentFragmentManager, "EditTextDialog")
            }
            2 -> {
                val title = fragment.getString(R.string.delete_group_title, groupItemView.getName())
                val message = fragment.getString(R.string.msg_delete_confirm)
                val deleteDlg = TwoButtonDialog(
                        R.drawable.ic_round_border_delete,
                        1,
                        title,
                        message,
                        null,
                        fragment.getString(R.string.ok),
                        fragment.getString(R.string.cancel)
                )
                // The dialog is shown with checked set and a callback that holds the group view
                // and the fragment.
                deleteDlg.checked = true
                deleteDlg.callback = SettingsDialogCallback(deleteDlg, 4, groupItemView, fragment)
                deleteDlg.show(fragment.parentFragmentManager, "TwoButtonDialog")
            }
        }
        // This runs for every position, including positions with no branch.
        menuDialog.dismiss()
    }
}
