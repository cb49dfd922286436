/*
 * Handles clicks from the channel editor's title and three buttons, and each listener instance is
 * fixed to one action by its constructor argument. The group action lists every group of the
 * current stream type in a ListDialog, with the fragment's selectedGroup preselected, and passes
 * the choice to a SettingsDialogCallback. Search opens a SearchDialog over the fragment's helper.
 * The last action stores the helper's channels as the edited group's favorites.
 */
package app.cynolio

import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.live3.LiveManager
import app.ui.dialog.SettingsDialogCallback
import auth.callbacks.EventDispatcher
import tv.solvinia.mol3.cynolio.dialog.SearchDialog
import tv.solvinia.mol3.real3.R

/**
 * action picks the behaviour: 0 goes back, 1 opens the group picker, 2 opens search, and any other
 * value saves the favorites and closes the editor.
 */
class ChannelEditClickListener(val fragment: ChannelEditFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 ->
                fragment.requireActivity().onBackPressed()
            1 -> {
                val allGroups = LiveManager.instance.getGroupsForStreamType(LiveManager.instance.liveInfo.streamType)

                val items = ArrayList<ListDialogItem>()
                // Stays -1 when no group's uid matches fragment.selectedGroup.uid.
                var selectedIndex = -1

                // Each item takes its position in allGroups, which ties each dialog entry back to
                // the same list that is handed to the callback.
                allGroups.indices.forEach { index ->
                    items.add(ListDialogItem(index, allGroups[index].name))
                    if (allGroups[index].uid == fragment.selectedGroup.uid) {
                        selectedIndex = index
                    }
                }

                val dialog = ListDialog(fragment.getString(R.string.group), selectedIndex, items)
                dialog.itemClickListener =
                    SettingsDialogCallback(
                        allGroups,
                        5,
                        fragment,
                        dialog
                    )
                dialog.show(fragment.parentFragmentManager, "ListDialog")
            }
            2 -> {
                val dialog = SearchDialog(
                    fragment.helper,
                    fragment.selectedGroup,
                    fragment.helper.cachedChannelItems.size
                )
                dialog.show(fragment.parentFragmentManager, "SearchDialog")
                dialog.pendingTarget = EventDispatcher(
                    29,
                    dialog,
                    fragment
                )
            }
            else -> {
                // Writes the edited channel list over the group's favorites before the editor
                // leaves the back stack, so the change is stored by the time the list shows again.
                LiveManager.instance.replaceFavChannels(fragment.group, fragment.helper.getChannels())
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
