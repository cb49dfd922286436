package app.zenlanex

import app.server2.OttServerBase
import app.server2.StkServer
import app.server2.XtcServer
import app.screen.Logger2
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class ZenlaNexStartCoroutine(
    private val activity: ZenlaNexActivity,
    private val source: OttServerBase,
) {
    /**
     * A missing channel ends the activity with the timeshift error. channelUid must be non-null,
     * or this throws before any lookup.
     */
    fun start() {
        val groupId = activity.channelUid!!.groupId
        val liveDb = MolProvider.ProviderAccessor.getLiveDb()
        activity.channel = liveDb.channelDao().insertChannel(activity.serverId, 0, activity.streamId, groupId)
        if (activity.channel == null) {
            Logger2.logError2("ZenlaNexActivity", "checkNStartFragment No Channel")
            // This exit is posted with runOnUiThread, as is the unsupported-server branch below:
            // start() runs off the main thread.
            activity.runOnUiThread(ZenlaNexErrorRunnable(activity, 0))
            return
        }
        Logger2.logInfo("ZenlaNexActivity", "onCreate channel:${activity.channel}")
        when (source) {
            is StkServer -> {
                // Registered before zenlaNexUrl is requested, so an event raised by that request
                // can reach stkUrlListener.
                MolProvider.ProviderAccessor.getServerEventStore().registerListener(activity.stkUrlListener)
                MolProvider.ProviderAccessor.getServerStore().zenlaNexUrl(
                    source,
                    activity.channelUid!!.groupId,
                    activity.streamId,
                    false,
                )
            }

            is XtcServer -> {
                Logger2.logInfo("ZenlaNexActivity", "startXtc")
                // The fragment is stored in currentFragment before it is added to
                // fragment_container under the tag ZenlaNexXtcFragment.
                activity.currentFragment = ZenlaNexXtcFragment(
                    activity.serverId,
                    activity.channel!!,
                    activity.channelUid!!,
                    activity.startTimeMs,
                    activity.endTimeMs,
                )
                val supportFragmentManager = activity.supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                // Adds the fragment to the container
                transaction.add(
                    R.id.fragment_container,
                    activity.currentFragment!!,
                    "ZenlaNexXtcFragment",
                )
                transaction.commit()
            }

            else -> {
                // Any server other than Stk or Xtc ends the activity with the timeshift error.
                Logger2.logError2("ZenlaNexActivity", "checkNStartFragment Not Support Server")
                val msg = activity.getString(R.string.timeshift_error)
                activity.runOnUiThread { activity.exitWithMessage(msg) }
            }
        }
    }
}
