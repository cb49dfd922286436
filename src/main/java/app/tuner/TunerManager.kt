/*
 * Holds the app-wide tuner state, along with the calls that bind to the tuner service, read
 * channels and programs from the TV provider, and start broadcasts. tryBind asks for the binding,
 * and the three callback objects owned here feed events back. The connection callback sets
 * tunerType once through notifyTunerAttached, and the event callback routes lock changes to
 * handleLockStateChanged. That method gives each tuner slot a port and asks the service to tune;
 * the resulting start event reaches broadcastListeners with a local UDP url. unbind detaches the
 * service and removes the callbacks from TunerBinder's lists.
 */
package app.tuner

import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.os.RemoteException
import android.util.Log
import app.core.AppContext
import app.di.MolBinder
import app.live2.LiveViewMode
import app.screen.Logger2
import app.tvcontract.TvContractUtils
import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mytvonline.gardabex.db.TunerChannel
import tv.solvinia.mytvonline.gardabex.db.TunerProgram
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

object TunerManager : MolBinder() {
    interface TunerTypeListener {
        fun onTunerTypeChanged(type: Int)
    }

    override fun getTag(): String {
        return "TunerMgr"
    }

    /** The manager itself, for callers that reach it as a held instance. */
    @JvmStatic
    val instance: TunerManager
        get() = this

    /**
     * As a copy-on-write list, iteration works on a snapshot, so a listener may add or remove
     * itself while being notified without a ConcurrentModificationException.
     */
    val tunerListeners by lazy { CopyOnWriteArrayList<TunerTypeListener>() }

    /**
     * Set only in notifyTunerAttached, from the sub tuner signal, at the moment tunerType is first
     * taken.
     */
    var isDualTuner = false

    /**
     * Zero means no type is known yet. notifyTunerAttached overwrites the value only while it is
     * zero, so the first attached type it sees is kept.
     */
    @JvmField
    var tunerType = 0

    /**
     * Tracks tuners and their slots by id; both callbacks and handleLockStateChanged look tuners
     * up here.
     */
    val slots = TunerController()

    /**
     * Bound means TunerBinder holds a service reference; tryBind and unbind test and clear that
     * same field.
     */
    override fun isBound(): Boolean {
        return TunerBinder.gardaBex != null
    }

    /**
     * Receives slot-level lock and broadcast events, with the same snapshot iteration as
     * tunerListeners.
     */
    val broadcastListeners by lazy {
        CopyOnWriteArrayList<TunerListener>()
    }

    /**
     * The scanner is created on first use, so stopAutoScan and removeAutoScanListener may be the
     * calls that create it.
     */
    val autoScanner by lazy { AutoScanner() }

    @Throws(RemoteException::class)
    fun notifyTunerAttached(isAttached: Boolean, type: Int) {
        val prevTunerType = tunerType

        // 0: TYPE_UNKNOWN
        if (isAttached && prevTunerType == 0) {
            tunerType = type

            // info id 1 reports the sub tuner type
            AppHelpers.logDebug("TunerBinder", "isDualTuner - sub tuner type: ${TunerBinder.gardaBex?.getSignal(1)}")
            // A null binder, or a sub type of 0 or less, leaves isDualTuner false.
            isDualTuner = (TunerBinder.gardaBex?.getSignal(1) ?: 0) > 0

            for (listener in tunerListeners) {
                listener.onTunerTypeChanged(tunerType)
            }
        }

        val tunerTypeStr = when (type) {
            10 -> "TYPE_MULTICAST_IP"
            0 -> "TYPE_UNKNOWN"
            1 -> "TYPE_ATSC"
            2 -> "TYPE_DVBT"
            3 -> "TYPE_DVBC"
            4 -> "TYPE_DVBS"
            5 -> "TYPE_ISDBT"
            6 -> "TYPE_DVBT2"

            else -> "unknown"
        }
        // The log shows the reported type, which can differ from the stored tunerType when an
        // earlier type was kept.
        Logger2.logInfo("TunerMgr", "handleTunerAttached - type: $tunerTypeStr, isDualTuner: $isDualTuner")
    }

    /**
     * The lazy callbacks are created once, so unbind removes the same instances that the getters
     * below hand out.
     */
    private val serviceCallback by lazy { ServiceCallback(this@TunerManager) }

    val attachListener by lazy {
        TunerAttachListener(this@TunerManager)
    }

    private val broadcastCallback by lazy {
        BroadcastCallback(this@TunerManager)
    }

    /** Hears the tuner service connect and disconnect. */
    val scanListener: TunerBinder.TunerConnectionListener
        get() = serviceCallback

    /** Hears the tuner service's signal, lock and channel events. */
    val xmlEndListener: TunerBinder.EventListener
        get() = broadcastCallback

    object CountryLabels {
        /**
         * Maps each Country to a string resource id. The when has no else, so a new Country
         * constant must be mapped here before this compiles; the ATSC label comes from the
         * settings module's resources.
         */
        fun getCountryName(country: Country): Int {
            return when (country) {
                Country.DEFAULT -> tv.solvinia.mol3.real3.R.string.default_
                Country.ITALY -> tv.solvinia.mol3.real3.R.string.italy
                Country.FRANCE -> tv.solvinia.mol3.real3.R.string.france
                Country.AUSTRALIA -> tv.solvinia.mol3.real3.R.string.australia
                Country.NEWZEALAND -> tv.solvinia.mol3.real3.R.string.new_zealand
                Country.IRELAND -> tv.solvinia.mol3.real3.R.string.ireland
                Country.UK -> tv.solvinia.mol3.real3.R.string.united_kingdom
                Country.ATSC -> tv.solvinia.settings.R.string.atsc
            }
        }
    }

    fun clearDb() {
        Logger2.logInfo("TunerBinder", "clearDb")

        // Does nothing when no service is bound.
        TunerBinder.gardaBex?.release()
    }

    /**
     * Looks the channel up by country and frequency; a miss is logged and returned as null for the
     * caller to handle.
     */
    fun getFreqChannel(channel: TnChannel, country: Country): CountryChannels.Channel? {
        val result = ChannelTables.ChannelLookup.findChannel(country, channel.freq.toLong())
        if (result == null) {
            Logger2.logInfo("TunerMgr", "getFreqChannel - failed to get frequency channel - $channel, freq: ${channel.freq}")
        }
        return result
    }

    /**
     * Reads programs for the provider channel that matches the frequency and the network,
     * transport stream and service ids. Only programs ending at or after unixTimestamp are read,
     * ordered by start time, and at most forLiveView of them become Epg entries. For example,
     * forLiveView 3 with 10 rows gives the first 3, and zero or a negative value gives an empty
     * list.
     */
    fun getPrograms(channel: TnChannel, forLiveView: Int, unixTimestamp: Long, withDesc: Boolean): ArrayList<Epg> {
        val epgs = ArrayList<Epg>()
        val contentResolver = AppContext.contentResolver

        val netId = channel.netId()
        val tsId = channel.tsId()
        val serviceId = channel.uid.channelId.toInt()

        val tunerPrograms = ArrayList<TunerProgram>()
        val tunerChannel = TvContractUtils.findChannel(contentResolver, channel.freq, netId, tsId, serviceId)
        // A missing provider channel or a failed query both end in an empty or shorter list, not
        // an exception.
        if (tunerChannel == null) {
            Log.w("TvContractUtils", "getPrograms channel is null")
        } else {
            val uri = TvContract.buildProgramsUriForChannel(tunerChannel.rowId)
            try {
                contentResolver.query(
                    uri, TunerProgram.projection, "end_time_utc_millis>=?",
                    arrayOf(unixTimestamp.toString()), "start_time_utc_millis"
                )?.use { cursor ->
                    if (cursor.count != 0) {
                        while (cursor.moveToNext()) {
                            tunerPrograms.add(TunerProgram.fromCursor(cursor))
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("TvContractUtils", "Unable to get programs for $uri", e)
            }
        }

        val count = Math.min(forLiveView, tunerPrograms.size)

        for (i in 0 until count) {
            val tunerProgram = tunerPrograms[i]

            // Descriptions stay blank unless withDesc is set.
            epgs.add(
                Epg(
                    channel.uid, tunerProgram.title, tunerProgram.title,
                    tunerProgram.startTimeUtcMillis, tunerProgram.endTimeUtcMillis,
                    0L, if (withDesc) tunerProgram.description else "", false
                )
            )
        }

        return epgs
    }

    /**
     * Lists every provider channel registered under the tuner service's TV input. A failure is
     * logged, and any rows read before it are still returned.
     */
    fun getChannels(): ArrayList<TunerChannel> {
        val contentResolver = AppContext.contentResolver
        val channels = ArrayList<TunerChannel>()
        try {
            contentResolver.query(
                TvContract.buildChannelsUriForInput("tv.solvinia.mytvonline.gardabex.GardaBex"),
                TunerChannel.PROJECTION, null, null, null
            )?.use { cursor ->
                if (cursor.count != 0) {
                    while (cursor.moveToNext()) {
                        channels.add(TunerChannel.fromCursor(cursor))
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("TvContractUtils", "Unable to get channels", e)
        }
        return channels
    }

    /**
     * Returns false for a null context, true when a service reference already exists, and
     * otherwise the bindService result. That result only means the bind was requested, since
     * Android binds asynchronously and gardaBex is not set by this call.
     */
    override fun tryBind(context: Context?): Boolean {
        context ?: return false
        return if (TunerBinder.gardaBex == null) {
            val tunerToolIntent = Intent("tv.solvinia.mytvonline.gardabex.TUNE")
            tunerToolIntent.setPackage(if ("gtv" == "real") "tv.solvinia.mytvonline.gardabex" else "tv.solvinia.mytvonline.gardabex.real")
            context.bindService(tunerToolIntent, TunerBinder.gardaBexConnection, Context.BIND_AUTO_CREATE)
        } else {
            AppHelpers.logDebug("TunerBinder", "already bound")
            true
        }
    }

    @Throws(RemoteException::class)
    fun handleLockStateChanged(tunerId: Int, lockState: Int, freq: Long, bandwidth: Int, forLiveView: LiveViewMode?) {
        val lockStateStr = when (lockState) {
            10 -> "LOCK_STATE_LOCKED"
            11 -> "LOCK_STATE_UNLOCKED"
            else -> "unknown"
        }
        Logger2.logInfo("TunerMgr", "handleLockStateChanged - state: $lockStateStr, freq: $freq, bandwidth: $bandwidth, type:$forLiveView")

        val found = slots.findTunerById(tunerId)

        if (found.slots.isEmpty()) {
            Logger2.logInfo("TunerMgr", "handleLockStateChanged - tuner slots are empty")
        } else if (lockState == 10) {
            if (found.owner?.frequencyHz == freq && found.owner?.bandwidthHz == bandwidth) {
                AppHelpers.logDebug("TunerMgr", "handleLockStateChanged - $found")

                for (slot in found.slots) {
                    for (listener in broadcastListeners) {
                        listener.onLockStateChanged(slot.channel, slot.type, lockState, freq, bandwidth)
                    }
                }

                AppHelpers.logDebug("TunerController", "startBroadcast - $forLiveView, $found")

                val pendingSlots = ArrayList<TunerController.Slot>()

                // When a view mode is given and its slot's port is in use, only that slot is
                // announced and no tuning starts.
                val accordingSlot = if (forLiveView != null) found.findSlotByType(forLiveView) else null

                if (TunerController.Tuner.isPortInUse(accordingSlot)) {
                    pendingSlots.add(requireNotNull(accordingSlot))
                } else {
                    for (slot in found.slots) {
                        if (TunerController.Tuner.isPortInUse(slot)) {
                            pendingSlots.add(slot)
                            continue
                        }

                        var port: Int? = null

                        val channel = slot.channel

                        // MAIN and RECORD on the same channel share one port, so one stream serves
                        // both. Whichever of the two comes later in the loop reuses the port the
                        // earlier one already has.
                        if (slot.type == LiveViewMode.MAIN) {
                            val recSlot = found.findSlotByType(LiveViewMode.RECORD)
                            if (recSlot != null && recSlot.port != null && recSlot.channel == channel) {
                                Logger2.logInfo("TunerController", "startBroadcast - rec port to main")
                                port = recSlot.port
                            }
                        } else if (slot.type == LiveViewMode.RECORD) {
                            val mainSlot = found.findSlotByType(LiveViewMode.MAIN)
                            if (mainSlot != null && mainSlot.port != null && mainSlot.channel == channel) {
                                Logger2.logInfo("TunerController", "startBroadcast - main port to rec")
                                port = mainSlot.port
                            }
                        }

                        // next free port, wrapping back to 62000 after 62100
                        slot.port = port ?: TunerController.port.also {
                            // For example, a counter at 62100 gives this slot 62100, steps to
                            // 62101 and is reset to 62000.
                            TunerController.port = it + 1
                            if (TunerController.port > 62100) {
                                TunerController.port = 62000
                            }
                        }

                        Logger2.logInfo("Slot", "startBroadcast - $slot")

                        val tunerId = slot.tunerId
                        val freq = channel.freq.toLong()
                        val netId = channel.netId()
                        val tsId = channel.tsId()
                        val serviceId = channel.uid.channelId

                        AppHelpers.logDebug("TunerBinder", "startBroadcast - tuner id: $tunerId, freq: $freq, serviceId: $serviceId, port: ${slot.port}")
                        // startTuning takes Int values, so the frequency and service id are
                        // narrowed here; slot.port was assigned just above.
                        TunerBinder.gardaBex?.startTuning(tunerId, TunerBinder.stub, freq.toInt(), netId, tsId, serviceId.toInt(), slot.port!!)
                    }
                }

                // Runs after every tuning request and changes no state; its only effect is a log
                // line posted to the main dispatcher.
                fun checkPort() {
                    val mainSlot = found.findSlotByType(LiveViewMode.MAIN)
                    if (mainSlot != null) {
                        val recSlot = found.findSlotByType(LiveViewMode.RECORD)

                        // main and record share the channel but not the port
                        if (recSlot != null && mainSlot.channel == recSlot.channel && mainSlot.port != recSlot.port) {
                            CoroutineScope(Dispatchers.Main).launch {
                                Logger2.logInfo("TunerController", "startBroadcast - main: $mainSlot, rec: $recSlot")
                            }
                        }
                    }
                }

                checkPort()

                // Slots that are already streaming are announced here directly. A missing url is
                // built from the port and stored on the slot in the same form BroadcastCallback
                // uses.
                for (slot in pendingSlots) {
                    for (listener in broadcastListeners) {
                        listener.onBroadcastStarted(slot.channel, slot.type, slot.url ?: ("udp://127.0.0.1:" + slot.port).also { slot.url = it })
                    }
                }
            }
        }
    }

    /**
     * Removes the event callback from the service, tells connection listeners, clears the
     * reference and unbinds. The three callback objects are removed from TunerBinder's lists even
     * when no service was bound.
     */
    fun unbind(context: Context) {
        val service = TunerBinder.gardaBex
        Logger2.logInfo("TunerBinder", "unbind")

        if (service != null) {
            service.removeCallback(TunerBinder.callbackLazy.value)

            for (listener in TunerBinder.getConnectionListeners()) {
                listener.onDisconnected()
            }

            TunerBinder.gardaBex = null
            // Bound through the application context (AppStarter), so it is unbound through it too.
            context.applicationContext.unbindService(TunerBinder.gardaBexConnection)
        }

        TunerBinder.getConnectionListeners().remove(serviceCallback)
        TunerBinder.getEventListeners().remove(broadcastCallback)
        TunerBinder.statusListenersLazy.value.remove(attachListener)
    }

    /**
     * Called for each registered listener by BroadcastCallback and handleLockStateChanged.
     */
    interface TunerListener {
        fun onTunerConnected()

        fun onTunerDisconnected()

        fun onChannelChanged()

        fun onLockStateChanged(channel: TnChannel, type: LiveViewMode, lockState: Int, freq: Long, bandwidth: Int)

        fun onBroadcastStarted(channel: TnChannel, type: LiveViewMode, url: String)
    }

    fun stopAutoScan() {
        val autoScan = autoScanner
        Logger2.logInfo("AutoScanner_Tuner", "stop auto scan")
        // Pending channels are cleared before stop runs.
        autoScan.channels.clear()
        autoScan.stop(true)
    }

    /**
     * Reading autoScanner here creates the scanner if it does not exist yet.
     */
    fun removeAutoScanListener(listener: AutoScanner.Listener) {
        val autoScan = autoScanner
        autoScan.listeners.remove(listener)
    }
}
