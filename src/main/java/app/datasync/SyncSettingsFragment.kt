/*
 * Builds the auto-update and EPG settings panel. It reads the current values from the server
 * playlist store and displays them. Its rows open list dialogs through TimeListClickListener, and
 * ListChoiceCallback saves each pick and writes it back into timeOfDayView or storageView. Those
 * two views are public lateinit fields so that the callback can reach them. The refresh row's
 * clicks go to ClickDispatcher with code 11; here, refreshView only reflects the stored flag.
 */
package app.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import activity.ViewFactory
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.molprovider.module.db.MolProvider

class SyncSettingsFragment : CategoryFragment.BaseSyncFragment() {

    lateinit var refreshView: Switch
    lateinit var refreshContainer: View
    lateinit var timeOfDayView: TextView
    lateinit var storageView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.logInfo("DataSyncSettingsFragment", "onCreateView")
        val content = inflater.inflate(R.layout.fragment_content_manager_data_sync_settings, container, false).let {
            it as CustomLinearLayoutCompat
        }
        content.setListener(object : ViewFactory {
            override fun createView(direction: Int, view: View?) = when (direction) {
                // Returns null for FOCUS_UP only while the refresh row holds focus.
                // refreshContainer is assigned further down but is read only when the filter runs.
                View.FOCUS_UP -> if (refreshContainer.hasFocus()) null else view
                else -> view
            }
        })
        // Auto Refresh
        val timeList = MolProvider.getServerPlaylistStore().getUpdateTimeOfDayList()
        content.findViewById<Switch>(R.id.value_item_layout_content_mgr_refresh_data_sync_content).also {
            refreshView = it
            // Any nonzero stored value counts as on; 0 is off.
            it.isChecked = (MolProvider.getServerPlaylistStore().getUpdateScheduleRefresh() != 0)
        }
        content.findViewById<TextView>(R.id.value_item_layout_content_mgr_time_data_sync_content).also {
            timeOfDayView = it
            // The stored setting is an index into timeList, so a value outside its range throws
            // IndexOutOfBoundsException.
            it.text = timeList[MolProvider.getServerPlaylistStore().getUpdateTimeOfDay()]
        }
        val containerRe = content.findViewById<View>(R.id.container_item_layout_content_mgr_refresh_data_sync_content)
        containerRe.setOnClickListener(ClickDispatcher(this, 11))
        refreshContainer = containerRe
        content.findViewById<View>(R.id.container_item_layout_content_mgr_time_data_sync_content).also {
            it.setOnClickListener(TimeListClickListener(this, timeList, 0))
        }

        // EPG
        val storageList = MolProvider.getServerPlaylistStore().getEpgUpdateDataStorageList()
        content.findViewById<TextView>(
            R.id.value_item_layout_content_mgr_data_sync_epg_keep_data
        ).also {
            storageView = it
            // Uses the same index lookup as the time of day, with the day string appended. For
            // example, index 1 shows storageList[1] followed by the day word.
            it.text = "${storageList[MolProvider.getServerPlaylistStore().getEpgUpdateDataStorage()]} ${getString(R.string.day)}"
        }
        content.findViewById<View>(
            R.id.container_item_layout_content_mgr_data_sync_epg_keep_data
        ).also {
            it.setOnClickListener(TimeListClickListener(this, storageList, 1))
        }
        return content
    }

    /**
     * Labels each entry either as the plain text or, when unit is given, as "text unit". Each
     * entry's position becomes its item id, which ListChoiceCallback later uses to index the same
     * list. The dialog gets an empty title and the current index.
     */
    fun showListDialog(items: List<String>, unit: String?, current: Int, choice: ListChoiceCallback) {
        val listItems = ArrayList<ListDialogItem>()
        items.forEachIndexed { index, item ->
            val label = if (null == unit) {
                item
            } else {
                "$item $unit"
            }
            listItems.add(ListDialogItem(index, label))
        }
        val dialog = ListDialog("", current, listItems)
        dialog.itemClickListener = choice
        dialog.show(parentFragmentManager, "ListDialog")
    }
}
