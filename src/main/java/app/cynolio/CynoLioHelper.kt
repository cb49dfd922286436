package app.cynolio

import android.animation.AnimatorSet

/**
 * Shared by the group editor and its host: holds the group removal animation and hands a click on
 * a group row to the host.
 */
class CynoLioHelper(private val host: CynoLioFragment) {
    /**
     * Replaced for each group removal. GroupEditorFragment blocks keys while it is running.
     */
    var animatorSet = AnimatorSet()

    /**
     * A click on a group row moves focus to that group's channel list.
     */
    fun onGroupClicked() {
        host.focusChannelList()
    }
}
