/*
 * Opens the list dialog for one settings row, passing the stored value as current. Mode 0 is the
 * time-of-day row, with no unit. Other modes are the EPG storage row, with the day unit.
 */
package app.datasync

import android.view.View
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class TimeListClickListener(val owner: SyncSettingsFragment, val items: List<String>, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val current = MolProvider.getServerPlaylistStore().getUpdateTimeOfDay()
                // Callback mode 1 is the time-of-day branch of ListChoiceCallback, which reverses
                // this class's numbering.
                owner.showListDialog(items, null, current, ListChoiceCallback(owner, items, 1))
            }
            else -> {
                val unit = owner.getString(R.string.day)
                val current = MolProvider.getServerPlaylistStore().getEpgUpdateDataStorage()
                owner.showListDialog(items, unit, current, ListChoiceCallback(owner, items, 0))
            }
        }
    }
}
