package livedialog

import livecontrol.SportsModeState

/** What the TV live screen answers besides the common live fragment calls. */
interface LiveCallbacks {
    /** Opens the EPG of the channel now playing. */
    fun showEpgDialog()

    /** Sports mode became available or stopped being so. */
    fun onSportsModeStateChanged(state: SportsModeState)

    /** Hides the PiP help; nothing shows it by default. */
    fun dismissPipHelp() {}
}
