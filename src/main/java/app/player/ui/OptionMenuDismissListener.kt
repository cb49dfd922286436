/*
 * When the dialog it listens to is dismissed, opens the player's subtitle track option dialog.
 */
package app.player.ui

import app.hilt.DravaBexDialogFragment
import tv.solvinia.mol3.player.OptionButtonLayout

class OptionMenuDismissListener(
    private val playerFragment: PlayerFragment
) : DravaBexDialogFragment.DismissListener {
    override fun onDismiss() {
        playerFragment.showOptionDialog(OptionButtonLayout.OptionType.SUBTITLE_TRACK)
    }
}
