/*
 * Handles a pick in the recordings grouping or sorting dialog. Mode 0 compares the clicked id with
 * the saved grouping, and every other mode compares it with RecordingsManager's sort order. If the
 * id differs, it is saved as an int preference, the fragment's label shows the matching row title,
 * and the activity reloads the recordings. The clicked id is also used as an index into rowList,
 * so item ids must equal list positions, as RecordingsClickListener builds them.
 */
package app.recordings

import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.prefs.Preferences
import app.prefs2.PrefBackup
import recording.RecordingsManager
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class GroupSortItemListener(
    private val fragment: RecordingsContentFragment,
    private val rowList: MutableList<ListDialogItem>,
    private val activity: RecordingsBrowseActivity,
    private val mode: Int,
) : ListDialog.OnItemClickListener {

    override fun onItemClick(
        dialog: View?,
        clickedItem: ListDialogItem
    ) {
        when (mode) {
            0 -> {
                fragment
                    .apply {
                        val groupBy = PrefBackup.getRecordingsGroupBy()
                        val clickedGroupBy = clickedItem.id

                        if (clickedGroupBy != groupBy) {
                            Preferences.setIntPref(
                                clickedGroupBy,
                                "pref_recordings_groupby"
                            )
                            // Uses the id as a position, so an id outside rowList's range throws
                            // here, after the preference has already been saved.
                            groupByText.text = rowList[clickedGroupBy].title

                            // The qualified this is required: inside fragment.apply, a bare
                            // activity would refer to the fragment's own activity property.
                            this@GroupSortItemListener.activity.loadRecordingsData()
                        }
                    }
            }
            else -> {
                fragment
                    .apply {
                        val sortBy = RecordingsManager.getSortOrder()
                        val clickedGroupBy = clickedItem.id

                        // Same steps as mode 0, except the saved value comes from
                        // RecordingsManager and the preference key is the sort one.
                        if (clickedGroupBy != sortBy) {
                            Preferences.setIntPref(
                                clickedGroupBy,
                                "pref_recordings_sortby"
                            )
                            sortByText.text = rowList[clickedGroupBy].title

                            this@GroupSortItemListener.activity.loadRecordingsData()
                        }
                    }
            }
        }
    }
}
