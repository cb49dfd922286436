/*
 * Saves a pick from the list dialog opened by TimeListClickListener and shows its label in
 * SyncSettingsFragment. Mode 0 saves EPG storage; other modes save the time of day.
 */
package app.datasync

import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class ListChoiceCallback(val owner: SyncSettingsFragment, val items: List<String>, val mode: Int) : ListDialog.OnItemClickListener {

    override fun onItemClick(view: View?, item: ListDialogItem) {
        when (mode) {
            0 -> {
                MolProvider.getServerPlaylistStore().also {
                    it.setEpgUpdateDataStorage(item.id)
                }
                // item.id is the list position assigned by showListDialog, so it indexes items
                // directly. For example, id 2 shows items[2] followed by the day string.
                owner.storageView.text = "${items[item.id]} ${owner.getString(R.string.day)}"
            }
            else -> {
                MolProvider.getServerPlaylistStore().also {
                    it.setUpdateTimeOfDay(item.id)
                }
                owner.timeOfDayView.text = "${items[item.id]}"
            }
        }
    }
}
