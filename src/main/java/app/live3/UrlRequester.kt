/*
 * Obtains a playable stream for one play type. Tuner channels are tuned on a hardware tuner, with
 * the URL arriving through the tuner broadcast callback; other channels ask the server store for a
 * live URL, which arrives through the resolver callback. Both paths end in UrlNotifier.dispatch,
 * which posts a UrlRequestTask to the main looper, where results for anything but lastChannel are
 * dropped. start registers the tuner and provider listeners; stop unregisters them, cancels the
 * pending job, and drops queued tasks and listeners.
 */
package app.live3

import android.os.Handler
import android.os.Looper
import app.channel.state.ChannelMappings
import app.channel.state.LiveUrlResolver
import app.live.group.TnServer
import app.live2.LiveViewMode
import app.screen.Logger2
import app.tuner.Country
import app.tuner.TunerBinder
import app.tuner.TunerManager
import app.util.AppHelpers
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.molprovider.module.db.MolProvider

class UrlRequester(
    name: String,
    val playType: LiveViewMode
) : CoroutineScope {
    /**
     * Also read by UrlRequestTask for its stale-result log message.
     */
    val tag = "UrlRequester_$name"
    /**
     * Coroutines of this scope run on the main thread, so the tuning and slot changes in
     * requestUrl happen there.
     */
    private val context = Dispatchers.Main

    /**
     * Set on each requestUrl and compared by UrlRequestTask, so results for earlier requests are
     * discarded.
     */
    var lastChannel: Channel? = null
    var job: Job? = null

    override val coroutineContext: CoroutineContext
        get() = context

    val notifier = UrlNotifier()
    val providerObserver = LiveUrlResolver()
    /**
     * Only lock-state and broadcast-start events matter here; the other callbacks do nothing.
     */
    private val tunerListener = object : TunerManager.TunerListener {
        override fun onTunerConnected() {
        }

        override fun onTunerDisconnected() {
        }

        override fun onChannelChanged() {
        }

        override fun onLockStateChanged(
            channel: TnChannel,
            playType: LiveViewMode,
            state: Int,
            frequency: Long,
            bandwidth: Int
        ) {
            // 10: locked, 11: unlocked
            val stateText = when (state) {
                11 -> "LOCK_STATE_UNLOCKED"
                10 -> "LOCK_STATE_LOCKED"
                else -> "unknown"
            }

            val msg =
                "onLockStateChanged - state: $stateText, frequency: $frequency, bandwidth: $bandwidth"
            AppHelpers.logDebug(tag, msg)
            // Events for other play types are logged but otherwise ignored.
            if (playType != this@UrlRequester.playType) {
                return
            }

            // Any state other than 10, including unknown values, dispatches a null URL, which
            // UrlRequestTask turns into onReady.
            if (state != 10) {
                notifier.dispatch("onLockStateChanged", null, channel)
            }
        }

        // The broadcast URL is forwarded only for this requester's play type.
        override fun onBroadcastStarted(channel: TnChannel, playType: LiveViewMode, url: String) {
            Logger2.logInfo(tag, "onBroadcastStarted - $playType, $channel")
            if (playType != this@UrlRequester.playType) {
                return
            }

            notifier.dispatch("onBroadcastStarted", url, channel)
        }
    }

    /**
     * The delay is in milliseconds; cancelling the job during the delay stops the request before
     * anything is tuned or asked for.
     */
    fun requestUrl(channel: Channel, delayInMills: Long) {
        val msg = "requestUrl - $channel/$playType, delay: $delayInMills"
        AppHelpers.logDebug(tag, msg)

        // Set before launching, so a result still queued for the previous channel is rejected even
        // while the new job waits.
        lastChannel = channel
        job?.cancel(null)
        job = launch {
            delay(delayInMills)

            // This branch ends in return@launch, so the server store request below is only made
            // for non-tuner channels.
            if (channel is TnChannel) {
                // The cast throws if getServer returns null or a server that is not a TnServer.
                val tnServer =
                    LiveManager.getInstance().getServer((channel).uid.serverId) as TnServer

                val country = Country.CountryLookup.fromCode(tnServer.serverId)
                Logger2.logInfo("TunerMgr", "tuneWithBroadcast - $playType, channel: $channel")
                // Without a frequency channel the job ends quietly: nothing is tuned and nothing
                // is dispatched.
                val owner = TunerManager.getFreqChannel(channel, country) ?: return@launch

                val isDualTuner = TunerManager.isDualTuner
                val controller = TunerManager.slots
                val builder = StringBuilder("tuneWithBroadcast - ")
                val tuners = controller.tuners
                // a recording keeps its tuner; other play types release theirs and take a new one
                val tuner = if (playType == LiveViewMode.RECORD) {
                    // A record request needs an existing RECORD slot already holding this channel;
                    // otherwise requireNotNull or require throws IllegalArgumentException.
                    val recSlot = requireNotNull(controller.findSlot(LiveViewMode.RECORD))
                    require(recSlot.channel == channel) {
                        "tuneWithBroadcast - prev rec slot does not removed - $tuners"
                    }
                    controller.findTunerById(recSlot.tunerId)
                } else {
                    // The old slot for this play type is removed before a tuner is acquired and
                    // the new slot is attached to it.
                    controller.removeSlot(playType)
                    val newTuner = controller.acquireTuner(playType, channel, owner, isDualTuner)
                    newTuner.addSlot(playType, channel, null)
                    newTuner
                }
                // Set before the lock check and read back when the already-locked case is
                // reported.
                tuner.owner = owner

                val tunerId = tuner.id
                val lockStatus = TunerBinder.getTransponderInfo(tunerId)
                // Counts as locked only with state 10 and the same frequency and bandwidth as
                // owner; a tuner locked on another frequency gets a new tune request.
                val alreadyLocked = lockStatus != null && lockStatus.state == 10 &&
                    lockStatus.frequency == owner.frequencyHz && lockStatus.bandwidth == owner.bandwidthHz
                if (alreadyLocked) {
                    builder.append("already locked")
                } else {
                    builder.append("request tune")
                    // When TunerBinder.gardaBex is null, the safe call skips the tune.
                    TunerBinder.gardaBex?.tune(tunerId, owner.frequencyHz.toInt(), owner.bandwidthHz)
                }

                Logger2.logInfo(
                    "TunerController",
                    builder.append(
                        " - $playType, $channel freq channel: $owner, targetTuner id: $tunerId, tuners: $tuners"
                    ).toString()
                )
                // No tune is sent in this case, so the lock is reported directly through
                // handleLockStateChanged with state 10 and the owner's frequency and bandwidth.
                if (alreadyLocked) {
                    val lockedFreq = requireNotNull(tuner.owner) { "$tuner invalid" }
                    TunerManager.handleLockStateChanged(
                        tuner.id,
                        10,
                        lockedFreq.frequencyHz,
                        lockedFreq.bandwidthHz,
                        playType
                    )
                }
                return@launch
            }

            // Nothing is returned here; a URL for this play type is dispatched later by onLiveUrl
            // in the callback set up in start.
            val channelUid = channel.uid
            MolProvider.ProviderAccessor.getServerStore().liveUrl(
                channelUid.serverId,
                channelUid.groupId,
                ChannelMappings.streamTypeToIndex(channelUid.streamType),
                channelUid.channelId,
                playType.code
            )
        }
    }

    fun start() {
        // The contains check keeps repeated start calls from adding the tuner listener twice.
        if (!TunerManager.broadcastListeners.contains(tunerListener)) {
            TunerManager.broadcastListeners.add(tunerListener)
        }
        MolProvider.ProviderAccessor.getServerEventStore().registerListener(providerObserver.liveUrlListener)
        MolProvider.ProviderAccessor.getServerEventStore().registerListener(providerObserver.catchupUrlListener)
        // A new callback object replaces any earlier one on every start.
        providerObserver.listener = object : LiveUrlResolver.ResolverCallback {
            override fun onLiveUrl(uid: Channel.Uid, type: LiveViewMode, url: String?) {
                Logger2.logInfo(tag, "onChannelUrlReceived - $type, $uid")
                // URLs for other play types are ignored.
                if (type != playType) {
                    return
                }

                // The uid is mapped back to a channel through LiveManager; an unknown uid is
                // logged and nothing is dispatched.
                val channel = LiveManager.getInstance().getChannel(uid)
                if (channel != null) {
                    notifier.dispatch("onChannelUrlReceived", url, channel)
                } else {
                    Logger2.logError2(
                        tag,
                        "onChannelUrlReceived - couldn't found channel - uid: $uid"
                    )
                }
            }

            // onXtcDate and onEpgUrl events are ignored by this requester.
            override fun onXtcDate(uid: Channel.Uid) {
            }

            override fun onEpgUrl(uid: Channel.Uid, catchupId: String) {
            }
        }
    }

    /**
     * The contains check keeps each listener from being registered more than once.
     */
    fun addListener(listener: UrlRequestListener) {
        if (!notifier.listeners.contains(listener)) {
            notifier.listeners.add(listener)
        }
    }

    fun removeListener(listener: UrlRequestListener) {
        notifier.listeners.remove(listener)
    }

    fun stop() {
        TunerManager.broadcastListeners.remove(tunerListener)
        MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(providerObserver.liveUrlListener)
        MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(providerObserver.catchupUrlListener)
        job?.cancel(null)

        // Listeners are cleared and this handler's queued tasks are removed, so no result is
        // delivered after stop.
        notifier.listeners.clear()
        notifier.handler.removeCallbacksAndMessages(null)
    }

    /**
     * Inner class, so that the tasks it posts can reach the requester's lastChannel and tag.
     */
    inner class UrlNotifier {
        val handler = Handler(Looper.getMainLooper())
        val listeners = CopyOnWriteArrayList<UrlRequestListener>()
        /**
         * Always posts, even when called on the main thread, so listeners are never called
         * synchronously from a callback.
         */
        fun dispatch(from: String, url: String?, channel: Channel) {
            handler.post(UrlRequestTask(this@UrlRequester, channel, this, url, from))
        }
    }

    /**
     * Adds nothing to UrlRequestCallbacks; onReady and onUrl are called on it by UrlRequestTask.
     */
    interface UrlRequestListener : UrlRequestCallbacks
}
