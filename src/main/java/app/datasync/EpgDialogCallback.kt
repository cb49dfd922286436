/*
 * Runs the confirmed EPG action from a TwoButtonDialog and then dismisses that dialog. Mode 0
 * clears and re-updates EPG data for all servers, while other modes only clear it. Both paths then
 * cancel the jobs of the channel EPG scheduler.
 */
package app.datasync

import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.live2.LiveLog
import app.screen.AppUtils
import epg2.EpgCache
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class EpgDialogCallback(val owner: TwoButtonDialog, val mode: Int) : OnOptionSelectedListener {

    override fun onSelected(option: Int) {
        when (mode) {
            0 -> {
                // Only option 0 performs the action; any other option falls through to the
                // dismiss.
                if (0 == option) {
                    AppUtils.showToast(owner.requireContext(), R.string.update_start, 0)
                    val epgManager = EpgCache.EpgAccessor.getStore()
                    LiveLog.info("WrapperEpg", "clearAndUpdateEpgAll")
                    MolProvider.getServerStore().clearNUpdateAllEpg()
                    System.currentTimeMillis()
                    val chEpgManager = epgManager.chEpgMgr
                    LiveLog.info("ChEpgMgr", "stop")
                    chEpgManager.scheduler.cancelJobs(null)
                }
            }

            else -> {
                if (0 == option) {
                    val epgManager = EpgCache.EpgAccessor.getStore()
                    LiveLog.info("WrapperEpg", "clearEpg")
                    MolProvider.getServerStore().clearEpgAll()
                    System.currentTimeMillis()
                    val chEpgManager = epgManager.chEpgMgr
                    LiveLog.info("ChEpgMgr", "stop")
                    chEpgManager.scheduler.cancelJobs(null)
                }
            }
        }
        // Runs for every option and mode, so the dialog closes whether or not the action was
        // confirmed.
        owner.dismiss()
    }
}
