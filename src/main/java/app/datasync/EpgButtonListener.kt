/*
 * Handles the three EPG buttons of SyncEpgFragment, chosen by mode. Mode 0 starts an EPG update
 * for all servers, mode 1 asks whether to clear EPG data, and any other value asks whether to
 * clear and then update. The two dialog paths only show a TwoButtonDialog; the actual work runs in
 * EpgDialogCallback when the user confirms.
 */
package app.datasync

import android.view.View
import app.dialog3.TwoButtonDialog
import app.screen.AppUtils
import epgstate.EpgUpdateState
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class EpgButtonListener(val owner: SyncEpgFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // all returns true for an empty server list, so with no servers the in-progress
                // toast is shown and no update starts.
                val allUpdating = MolProvider.getServerPlaylistStore().getAllServerEntity().all { EpgUpdateState.isUpdating(it.id) }
                if (allUpdating) {
                    AppUtils.showToast(owner.requireContext(), R.string.update_in_progress, 0)
                } else {
                    AppUtils.showToast(owner.requireContext(), R.string.update_start, 0)
                    MolProvider.getServerStore().updateAllEpg()
                }
            }

            1 -> {
                val dialog = TwoButtonDialog(
                    owner.getString(R.string.clear_epg),
                    owner.getString(R.string.clear_epg_data_message),
                    null,
                    owner.getString(R.string.ok),
                    owner.getString(R.string.cancel),
                    R.drawable.ic_round_border_info,
                    1,
                    null
                )
                dialog.checked = true
                // Callback mode 1 selects the clear-only branch of EpgDialogCallback.
                dialog.callback = EpgDialogCallback(dialog, 1)
                dialog.show(owner.parentFragmentManager, "TwoButtonDialog")
            }

            else -> {
                val dialog = TwoButtonDialog(
                    owner.getString(R.string.clear_and_update_epg),
                    owner.getString(R.string.clear_and_update_epg_data_message),
                    null,
                    owner.getString(R.string.ok),
                    owner.getString(R.string.cancel),
                    R.drawable.ic_round_border_info,
                    1,
                    null
                )
                dialog.checked = true
                // Callback mode 0 selects the clear-and-update branch, so button modes and
                // callback modes do not match numerically.
                dialog.callback = EpgDialogCallback(dialog, 0)
                dialog.show(owner.parentFragmentManager, "TwoButtonDialog")
            }
        }
    }
}
