/*
 * Handles a pick in a settings list dialog by saving it as a player preference, then asks the
 * fragment to redraw that setting's row. The kind given at construction selects one of three
 * branches: buffer time, external player, or, for any other value, the trailer player. Each branch
 * turns the dialog entry's id into an index into items, so items must line up with the dialog's
 * entries. The secondary constructor always selects the external-player branch.
 */
package settings

import android.content.ActivityNotFoundException
import android.content.pm.ResolveInfo
import android.util.Log
import android.view.View
import android.widget.Toast
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.externalplayer.ExternalPlayerResolver
import app.prefs.Preferences
import app.screen.AppUtils
import player.external.ExternalPlayerApp

internal class OptionClickListener(
    private val items: List<*>,
    private val fragment: PlayerOptionsFragment,
    private val item: SettingsItem,
    private val kind: Int,
) : ListDialog.OnItemClickListener {
    companion object {
        private const val BUFFER_TIME = 0
        private const val EXTERNAL_PLAYER = 1
    }

    /**
     * Argument order differs from the primary constructor: fragment comes before items here.
     */
    constructor(
        fragment: PlayerOptionsFragment,
        items: List<*>,
        item: SettingsItem
    ) : this(items, fragment, item, EXTERNAL_PLAYER)

    override fun onItemClick(
        view: View,
        listItem: ListDialogItem
    ) {
        when (kind) {
            BUFFER_TIME -> {
                Log.d("PlayerOptionsFragment", "newBufferTimeDialog - selected position : ${listItem.id}")
                // The chosen duration is stored as text, so 3000 ms is saved as "3000". An id
                // outside items throws before anything is saved.
                val selectedValue =
                    (items[listItem.id] as PlayerOptionsFragment.BufferTimeOption).durationMs.toString()
                Preferences.setStringPref("pref_settings_player_buffer_time", selectedValue)
                fragment.updateItem(item)
            }

            EXTERNAL_PLAYER -> {
                // The first entry stands for "no external player"
                if (listItem.id == 0) {
                    fragment.externalPlayerManager
                    ExternalPlayerResolver.saveSelectedPlayer(null)
                } else {
                    fragment.externalPlayerManager
                    // Dialog entries sit one place ahead of items because entry 0 is the "no
                    // player" choice, so dialog id 2 selects items[1].
                    val player = items[listItem.id - 1] as ResolveInfo
                    ExternalPlayerResolver.saveSelectedPlayer(player)
                }
                fragment.updateItem(item)
            }

            else -> {
                val selectItem = items[listItem.id] as ExternalPlayerApp
                // The app's id is the value and comes first; the preference key is the second
                // argument.
                Preferences.setIntPref(selectItem.id, "pref_settings_player_trailer_player")
                fragment.updateItem(item)

                // Only the SmartTube choice gets an install check. The preference is saved before
                // the check, so the choice stays stored even when the app is missing.
                if (selectItem is ExternalPlayerApp.SmartTubeApp) {
                    val packageManager = fragment.requireContext().packageManager
                    if (!selectItem.isInstalled(packageManager)) {
                        // Open the market so the missing app can be downloaded
                        val context = fragment.requireContext()
                        val intent = context.packageManager.getLaunchIntentForPackage("com.market.dvb.dvbmarket")
                        // getLaunchIntentForPackage returns null when the market package is not
                        // installed; in that case the method ends without a message.
                        if (intent != null) {
                            intent.putExtra(
                                "key_download_package",
                                "com.teamsmart.videomanager.tv"
                            )
                            try {
                                context.startActivity(intent)
                            } catch (_: ActivityNotFoundException) {
                                // This covers an intent that exists but that no activity can
                                // start.
                                AppUtils.showToastText(context, Toast.LENGTH_LONG, "Not installed Market")
                            }
                        }
                    }
                }
            }
        }
    }
}
