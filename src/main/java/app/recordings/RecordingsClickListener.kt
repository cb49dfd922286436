/*
 * Handles clicks on the recordings screen by mode. Mode 0 opens universal search for recordings,
 * mode 1 opens the grouping dialog, and any other mode opens the sort dialog. Each dialog turns a
 * string array resource into ListDialogItems whose ids are their array indexes. It passes the
 * stored preference value to ListDialog and attaches a GroupSortItemListener with the matching
 * mode, 0 for grouping and 1 for sorting. Because ids equal positions, the item listener can look
 * up a title by the clicked id.
 */
package app.recordings

import android.view.View
import app.dialog.list.ListDialogItem
import app.dialog.list.ListDialog
import app.prefs2.PrefBackup
import recording.RecordingsManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.universalsearch.UsActivity
import ui.model.ModuleType

class RecordingsClickListener(
    private val fragment: RecordingsContentFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> UsActivity.start(fragment.requireContext(), ModuleType.RECORD)
            1 -> {
                fragment
                    .apply {
                        val groupList = mutableListOf<ListDialogItem>()
                        val groupBy = PrefBackup.getRecordingsGroupBy()
                        val groupByList = resources.getStringArray(R.array.group_by_list)
                        val title = getString(R.string.recordings_grouping_settings)

                        // For example, the third string gets id 2, so a stored group-by value of 2
                        // refers to that entry.
                        groupByList.forEachIndexed { i, group ->
                            groupList.add(ListDialogItem(i, group))
                        }

                        // The cast throws if the fragment is hosted by any other activity type.
                        val activity = requireActivity() as RecordingsBrowseActivity
                        val dialog = ListDialog(title, groupBy, groupList)

                        // Mode 0 makes the item listener compare against and save the grouping
                        // preference.
                        dialog.itemClickListener =
                            GroupSortItemListener(fragment, groupList, activity, 0)
                        dialog.showDialog(
                            parentFragmentManager,
                            "ListDialog",
                            requireActivity()
                        )
                    }
            }
            else -> {
                fragment
                    .apply {
                        val sortList = mutableListOf<ListDialogItem>()
                        val sortBy = RecordingsManager.getSortOrder()
                        // The positions in this array must match the values getSortOrder returns,
                        // because the clicked id is compared with that value and then saved.
                        val sortByList = resources.getStringArray(R.array.sort_by_list)
                        val title = getString(R.string.recordings_sort_settings)

                        sortByList.forEachIndexed { i, sort ->
                            sortList.add(ListDialogItem(i, sort))
                        }

                        val activity = requireActivity() as RecordingsBrowseActivity
                        val dialog = ListDialog(title, sortBy, sortList)

                        // Mode 1 makes the item listener compare against the sort order and save
                        // the sort preference.
                        dialog.itemClickListener =
                            GroupSortItemListener(fragment, sortList, activity, 1)
                        dialog.showDialog(
                            parentFragmentManager,
                            "ListDialog",
                            requireActivity()
                        )
                    }
            }
        }
    }

}
