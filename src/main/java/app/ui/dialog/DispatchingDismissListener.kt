package app.ui.dialog

import android.content.DialogInterface

import common.DialogHostFragment
import app.login.BaseConnectProgressFragment
import managegroups.ManageGroupFragment
import app.player.ui.PlayerFragment
import app.recordings.RecordingsContentFragment

import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

/**
 * Dismiss listener shared by several screens; [caseIndex] selects the handler for [target].
 */
class DispatchingDismissListener(val target: Any?, val caseIndex: Int) :
    DialogInterface.OnDismissListener {
    /**
     * Each case casts target to a fixed type. Any caseIndex outside 1..7 falls to the else branch.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        when (caseIndex) {
            // Cases 1, 6 and else clear the host's reference, so it no longer points at a
            // dismissed dialog.
            1 -> {
                (target as DialogHostFragment).childDialog = null
            }
            2 -> (target as PlayerFragment).onUiHidden()
            // Dismissing this dialog also ends the activity, with its exit transition.
            3 -> (target as RecordingsBrowseActivity).finishAfterTransition()
            4 -> (target as RecordingsContentFragment).requireActivity().finishAfterTransition()
            // The target must be a no-argument function. Its result is discarded.
            5 -> (target as Function0<*>).invoke()
            6 -> {
                (target as ManageGroupFragment).twoButtonDialog = null
            }
            7 -> (target as BaseConnectProgressFragment).onDialogDismissed()
            else -> {
                (target as PlaybackFragment).oneButtonDialog = null
            }
        }
    }
}
