/*
 * Saves the retry setting chosen in a list dialog and refreshes its row in the fragment. Kind 0
 * writes the retry interval and any other kind writes the retry count. In both branches the dialog
 * entry's id indexes values, so values needs one element per dialog entry.
 */
package settings

import android.util.Log
import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.prefs.Preferences

internal class RetryOptionClickListener(
    private val values: IntArray,
    private val fragment: PlayerOptionsFragment,
    private val item: SettingsItem,
    private val kind: Int,
) : ListDialog.OnItemClickListener {
    companion object {
        private const val RETRY_INTERVAL = 0
    }

    override fun onItemClick(
        view: View,
        listItem: ListDialogItem
    ) {
        when (kind) {
            RETRY_INTERVAL -> {
                Log.d("PlayerOptionsFragment", "newBufferTimeDialog - selected position : ${listItem.id}")
                // The stored number is the array element, not the position: with values {5, 10,
                // 30}, id 1 saves 10.
                Preferences.setIntPref(values[listItem.id], "pref_settings_player_retry_interval")
                fragment.updateItem(item)
            }

            else -> {
                Log.d("PlayerOptionsFragment", "newBufferTimeDialog - selected position : ${listItem.id}")
                Preferences.setIntPref(values[listItem.id], "pref_settings_player_retry_count")
                fragment.updateItem(item)
            }
        }
    }
}
