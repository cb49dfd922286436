/*
 * Batches EPG fetches per channel into request objects, queues them in RequestScheduler and runs
 * them on a fixed array of Requester slots. Each slot holds at most one coroutine Job, obtained
 * from WrapperEpg or the server store. Public request methods build their requests and enqueue
 * them inside lockedLaunch, so every queue change runs on Dispatchers.Default under one Mutex.
 * When WrapperEpg reports a result through epgListener, the matching request leaves the pending
 * and in-flight lists, which frees a slot and starts the next queued request. Scheduler start and
 * idle hooks, and each EPG result, are forwarded to every registered EpgFetchCallback.
 */
package epg

import app.live2.LiveLog
import channel.model.CatchupChannel
import channel.model.StkChannel
import channel.model.XtcChannel
import app.prefs.Preferences
import app.server2.PortalServer
import app.channel.state.ChannelMappings
import app.epg.WrapperEpg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.channel.Channel.Uid
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.molprovider.module.db.MolProvider

/**
 *  Channel Epg Manager
 *
 *  Queues short and simple EPG requests per channel, runs them on a limited set of requesters
 *  and forwards EPG events to the registered listeners.
 */

class ChEpgManager {

    /**
     * Copy-on-write, so WrapperEpg callbacks and the scheduler hooks iterate over a snapshot while
     * listeners are added or removed from other threads.
     */
    private val listeners = CopyOnWriteArrayList<EpgFetchCallback>()


    /**
     * Requests compare equal by uid alone here, and each subclass narrows this with a type check.
     * The queue lists can therefore find and remove a request by building an equal one, without
     * keeping the original instance.
     */
    sealed class ReqData(val uid: Uid) {
        override fun equals(other: Any?): Boolean {
            return other != null && other is ReqData && other.uid == uid
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }
    }
    /**
     * Equals only another ReqDataShort with the same uid, and keeps the uid-only hash of ReqData.
     */
    class ReqDataShort(uid: Uid) : ReqData(uid) {
        override fun equals(other: Any?): Boolean {
            return other != null && other is ReqDataShort && super.equals(other)
        }

        override fun toString(): String {
            return "ReqDataShort[uid:$uid]"
        }
    }
    /**
     * Adds the date string from EpgDateRequests to identity, so requests for one channel on
     * different days are separate queue entries.
     */
    sealed class ReqDataSimple(uid: Uid, val date: String)
        : ReqData(uid) {
        override fun equals(other: Any?): Boolean {
            return other != null && ((other is ReqDataSimple) && other.uid == uid
                    && other.date == date)
        }

        override fun hashCode(): Int {
            return super.hashCode() + date.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimple[uid:$uid, date:$date]"
        }
    }
    class ReqDataSimpleUpdate(uid: Uid, date: String)
        : ReqDataSimple(uid, date) {
        override fun equals(other: Any?): Boolean {
            return other != null && other is ReqDataSimpleUpdate && super.equals(other)
        }

        override fun hashCode(): Int {
            // Mixing in the class hash keeps an update and a get for the same uid and date apart,
            // matching equals, which never treats them as equal.
            return super.hashCode() + this::class.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimpleUpdate[uid:$uid, date:$date]"
        }
    }

    /**
     * updateDb and useRawData are left out of equals and hashCode, so ReqDataSimpleGet(uid, date,
     * false, false) removes a queued get for that uid and date whatever its flags.
     */
    class ReqDataSimpleGet(uid: Uid, date: String, val updateDb: Boolean, val useRawData: Boolean)
        : ReqDataSimple(uid, date) {
        override fun equals(other: Any?): Boolean {
            return other != null && other is ReqDataSimpleGet && super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode() + this::class.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimpleGet[uid:$uid, date:$date, updateDb:$updateDb, useRawData:$useRawData]"
        }
    }

    /**
     * Receives results from WrapperEpg. Each handler notifies listeners at once, while the queue
     * cleanup it schedules runs later under the scheduler mutex.
     */
    private val epgListener = object : WrapperEpg.EpgObserver {
        override fun onStkWeekDatesReceived(serverId: Int, list: ArrayList<String>) {
            LiveLog.info(TAG, "onDateReceived - serverId: $serverId, dateList size: ${list.size}")
            listeners.forEach {lst ->
                lst?.onEpgLoaded(serverId, list)
            }
        }

        // Both the update and the get for this uid and date are removed, because a received simple
        // EPG completes either kind.
        override fun onSimpleEpgReceived(uid: Uid, date: String, list: ArrayList<Epg>?) {
            LiveLog.info(TAG, "onSimpleEpgReceived - $uid, date: $date, epg size: ${list?.size ?: "null"}")

            // remove completed data from queue
            val reqData = ReqDataSimpleUpdate(uid, date)
            scheduler.lockedLaunch {
                scheduler.removeRequests(reqData)
                scheduler.removeRequests(ReqDataSimpleGet(uid, date, false, false))
            }

            // notify listeners of the updated epg
            listeners.forEach { lst -> lst.onEpgUpdated(uid, date, list) }
        }

        // A change of a channel's EPG completes its short request. Listeners get an empty date
        // string because no single day is meant.
        override fun onEpgChanged(uid: Uid) {
            LiveLog.info(TAG, "onShortEpgDbUpdated - uid: $uid")

            // remove completed data from queue
            val reqData = ReqDataShort(uid)
            scheduler.lockedLaunch { scheduler.removeRequests(reqData) }

            // notify listeners of the updated epg
            listeners.forEach { lst -> lst.onChannelUpdated(uid, "") }
        }

        // Only the update request is cleared here, so a pending get for the same date stays queued
        // until onSimpleEpgReceived.
        override fun onSimpleEpgDbUpdated(uid: Uid, data: String) {
            LiveLog.info(TAG, "onSimpleEpgDbUpdated - $uid, data:$data")

            // remove completed data from queue
            val reqData = ReqDataSimpleUpdate(uid, data)
            scheduler.lockedLaunch { scheduler.removeRequests(reqData) }

            // notify listeners of the updated epg
            listeners.forEach { lst ->
                lst.onChannelUpdated(uid, data)
            }
        }
    }

    /**
     * Holds the FIFO queue, the in-flight list and the requester slots. The lists are changed
     * inside lockedLaunch, and reqNextLocked runs after each enqueue or removal to refill free
     * slots.
     */
    class RequestScheduler(
        private val onStart: () -> Unit,
        private val onIdle: () -> Unit) {
        /**
         * Waiting requests in arrival order; reqNextLocked always takes the first.
         */
        val pendingRequesters = ArrayList<ReqData>()
        /**
         * Requests handed to a requester and not yet reported back. enqueueRequests drops new
         * requests equal to one of these, and each entry also expires 600000 ms (ten minutes)
         * after it starts.
         */
        val inFlight = ArrayList<ReqData>()

        class Requester {
            var reqData : ReqData? = null
            var job: Job? = null

            override fun toString(): String {
                return "Requester[$reqData, $job]"
            }
        }

        /**
         * The slot count is read from the preference once, at construction, and caps how many EPG
         * jobs run at the same time.
         */
        val requesters = Array(Preferences.getIntPref(7, "PREF_KEY_LIVE_EPG_REQUESTER_SIZE")) { Requester() }

        class ReqDataPool {
            val channelMap = hashMapOf<Uid, ArrayList<String>>()

            /**
             * Short and get requests match when their channel has any entry in channelMap; an
             * update request also needs its exact date in that channel's list.
             */
            fun isPooled(reqWrap: ReqData): Boolean {
                return when (reqWrap) {
                    is ReqDataShort -> channelMap[reqWrap.uid] != null

                    is ReqDataSimpleUpdate -> {
                        val list = channelMap[reqWrap.uid]
                        list != null && list.contains(reqWrap.date)
                    }

                    is ReqDataSimpleGet -> channelMap[reqWrap.uid] != null
                }
            }
            override fun toString(): String {
                return "ReqDataPool[channel map:$channelMap]"
            }
        }

        val pool = ReqDataPool()

        val scope = CoroutineScope(Dispatchers.Default)
        private val mutex = Mutex()

        var running = false

        private fun activeCount():Int {
            return requesters.count { it.job?.isActive ?: false }
        }

        /**
         * Runs execution asynchronously, so the caller returns before it happens; the mutex keeps
         * these blocks from overlapping.
         */
        fun lockedLaunch(execution: () -> Unit) {
            scope.launch {
                mutex.withLock {
                    execution()
                }
            }
        }

        /**
         * True only when a requester holds a request equal to epgData and its job is still active.
         */
        fun isRequesterActive(epgData: ReqData):Boolean {
            return requesters.any { it.reqData == epgData &&  (it.job?.isActive == true) }
        }

        /**
         * Runs under the mutex. It counts active jobs, fills every free slot from the head of the
         * queue, then compares the counts to drive onStart and onIdle.
         */
        internal fun reqNextLocked() {
            val b = StringBuilder()
            requesters.forEach { b.append("$it, ") }
            val activeStart = activeCount()
            if (pendingRequesters.isNotEmpty()) {
                // each requesters use job for check is it idle or busy
                for (requester in requesters) {
                    // A slot stays busy until its job completes, so a created but not yet started
                    // job (not active, not completed) counts as busy. A finished or cancelled job,
                    // or no job, frees it.
                    val isJobAlive = requester.job?.let { it.isActive || !it.isCompleted } ?: false
                    if (!isJobAlive) {
                        val data = pendingRequesters.firstOrNull() // take next from queue
                        if (data != null) {
                            pendingRequesters.remove(data)
                            inFlight.add(data)
                            // Expiry timer: after ten minutes the request leaves inFlight even if
                            // no result came, so the same request can be queued again.
                            scope.launch {
                                delay(600000)
                                lockedLaunch {
                                    inFlight.remove(data)
                                }
                            }
                            requester.reqData =
                                data
                            val uid = data.uid
                            val job =
                                when (data) {
                                    is ReqDataSimpleUpdate -> ChannelMappings.wrapperEpg.requestSimpleEpg(uid, data.date, updateDb = true, useRawData = false)
                                    is ReqDataSimpleGet -> ChannelMappings.wrapperEpg.requestSimpleEpg(uid, data.date, data.updateDb, data.useRawData)

                                    else -> {
                                        // Short requests need a PortalServer. For any other server
                                        // the slot gets a null job and is free again on the next
                                        // pass, and the request leaves inFlight at once.
                                        LiveLog.info("WrapperEpg", "reqUpdateShortEpgDb - $uid")
                                        val server = MolProvider.getServerPlaylistStore().getServer(uid.serverId)
                                        if (server !is PortalServer) {
                                            LiveLog.warn("WrapperEpg", "reqUpdateShortEpgDb - invalid server - requested channel: $uid, pServer: $server")
                                            inFlight.remove(data)
                                            null
                                        } else {
                                            MolProvider.getServerStore().epgShort(server, uid.groupId, uid.channelId)
                                        }
                                    }
                                }
                            requester.job = job
                        }
                    }
                }
            }
            val activeEnd = activeCount()

            LiveLog.info("ChEpgMgr_Scheduler", "reqNextLocked - requester size:$activeStart to $activeEnd")

            // Example: 0 active before and 2 after fires onStart; 2 before and 2 after fires
            // nothing; any pass that ends with 0 active fires onIdle, even when the scheduler was
            // already idle.
            if (activeStart <= 0 && activeEnd > 0) {
                running = true
                onStart.invoke()
            } else if (activeEnd <= 0) {
                running = false
                onIdle.invoke()
            }
        }

        // add data to queue
        fun enqueueRequests(video: ArrayList<ReqData>) {
            LiveLog.debug("ChEpgMgr_Scheduler", "enqueueRequests - video:$video")

            // Only requests equal to one in flight are dropped; a request that is already pending
            // is appended again.
            pendingRequesters.addAll(video.filter { !inFlight.contains(it) })
            reqNextLocked()
        }

        // remove data from queue when completed
        fun removeRequests(reqData: ReqData) {
            if (pendingRequesters.remove(reqData)) {
                LiveLog.info("ChEpgMgr_Scheduler", "removeRequests - ${reqData}, removed pending")
            }
            if (inFlight.remove(reqData)) {
                LiveLog.info("ChEpgMgr_Scheduler", "removeRequests - ${reqData}, removed from running")
            }
            // Runs even when nothing was removed, so every completion report also retries filling
            // free slots.
            reqNextLocked()
        }

        // clear queue by server id, or entirely when no server id is given
        fun clearRequests(serverId: Int?) {
            LiveLog.debug("ChEpgMgr_Scheduler", "clearRequests - ${serverId}")
            if (serverId != null) {
                // Only pending requests are dropped; in-flight entries and running jobs stay as
                // they are.
                pendingRequesters.removeIf { it.uid.serverId == serverId }
            } else {
                pendingRequesters.clear()
            }
        }
        /** Cancels the jobs of the server's requesters, or of every requester when serverId is null. */
        fun cancelJobs(serverId: Int?) {
            // Clearing reqData and job before cancel frees the slot for reqNextLocked even while
            // the cancelled job is still finishing.
            for (requester in requesters) {
                if (serverId == null || requester.reqData?.uid?.serverId == serverId) {
                    requester.reqData = null
                    val job = requester.job
                    requester.job = null
                    job?.cancel()
                }
            }
        }

        // cancel jobs on server
        fun cancelServerJobs(serverId: Int?) {
            // Acts on the first matching requester only, so other requesters of the same server
            // keep running.
            val requester = requesters.find { it.reqData?.uid?.serverId == serverId }
            if (requester != null) {
                val uid = requester.reqData?.uid
                requester.reqData = null

                // cancel job with server id
                val job = requester.job
                requester.job = null
                job?.let {
                    LiveLog.warn("ChEpgMgr_Scheduler","cancelServerJobs - cancel uid:${uid}, serverId:$serverId")
                    it.cancel()
                }
            }
        }

        // cancel job with uid
        fun cancelUidJobs(requestUid: Uid) {
            // Only the first requester holding this uid is cancelled. Pending requests for the uid
            // stay queued, and no slot is refilled here.
            val requester = requesters.find { it.reqData?.uid == requestUid }
            if (requester != null) {
                requester.reqData = null
                // cancel job with requestUid
                val job = requester.job
                requester.job = null
                job?.let {
                    LiveLog.warn("ChEpgMgr_Scheduler","cancelUidJobs - cancel uid:${requestUid}")
                    it.cancel()
                }
            }
        }

        fun stop(serverId: Int?) {
            LiveLog.debug("ChEpgMgr_Scheduler", "stop - serverId:${serverId}")
            // These three cleanup steps run later under the mutex, while the pool entries below
            // are removed at once on the calling thread.
            lockedLaunch { clearRequests(serverId) }
            lockedLaunch {
                if (serverId != null) {
                    inFlight.removeIf { it.uid.serverId == serverId }
                } else {
                    inFlight.clear()
                }
            }
            lockedLaunch {
                cancelJobs(serverId)
            }
            if (serverId != null) {
                pool.channelMap.entries.removeIf { it.key.serverId == serverId }
            } else {
                pool.channelMap.clear()
            }
        }
    }

    private object EpgDateRequests {

        /**
         * Formats date minus offset as yyyy-MM-dd in the default time zone and locale. A date of
         * zero or less gives "*"; this is checked before the offset is applied.
         */
        fun formatDate(date: Long, offset: Long): String {
            return if (date <= 0) "*" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date - offset)
        }

        /**
         * Returns 1 + futureDays + pastDays requests in this order: base, future days ascending,
         * past days descending. A count of 0 gives an empty range. Example: futureDays 2 and
         * pastDays 1 give base, base+1 day, base+2 days, base-1 day.
         */
        fun buildRequests(
            base: Long,
            offset: Long,
            futureDays: Int,
            pastDays: Int,
            creator: (String) -> ReqData
        ): ArrayList<ReqData> {
            val list = ArrayList<ReqData>()
            // The offset is subtracted once, in formatDate, so with offset 3_600_000 the
            // formatted instant is base minus 3_600_000.
            val baseTime = base

            // base
            list.add(creator(formatDate(baseTime, offset)))

            // future
            for (i in 1..futureDays) {
                list.add(creator(formatDate(baseTime + i * 86_400_000L, offset)))
            }

            // past
            for (i in 1..pastDays) {
                list.add(creator(formatDate(baseTime - i * 86_400_000L, offset)))
            }

            return list
        }
    }

    /**
     * Both hooks are invoked from reqNextLocked, so listeners receive them on a
     * Dispatchers.Default thread while the mutex is held.
     */
    val scheduler = RequestScheduler(onStart = {
        listeners.forEach { it.onLoadStarted() }
    }, onIdle = {
        listeners.forEach { it.onLoadEnded() }
    })

    /** The observer this manager adds to WrapperEpg.observers. */
    val notifyListener: WrapperEpg.EpgObserver
        get() = epgListener

    /**
     * The contains check keeps epgListener from being added twice to WrapperEpg.observers.
     */
    init {
        WrapperEpg.observers.let {
            if (!it.contains(epgListener))
                it.add(epgListener)
        }
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    fun addListener(listener: EpgFetchCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Queues get requests for the base day, the day after and the day before. It returns them at
     * once, before any of them has been scheduled.
     */
    fun getSimpleEpg(
        uid: Uid,
        base: Long,
        offset: Long,
        getRawData: Boolean,
        updateFromServer: Boolean
    ): ArrayList<ReqData> {
        val video = EpgDateRequests.buildRequests(base, offset, 1, 1) { date ->
            ReqDataSimpleGet(uid, date, updateFromServer, getRawData)
        }

        LiveLog.info(TAG, "reqGetSimple - $video")
        scheduler.lockedLaunch { scheduler.enqueueRequests(video) }

        return video
    }

    /**
     * Queued update requests always pass updateDb true and useRawData false to
     * WrapperEpg.requestSimpleEpg.
     */
    fun requestSimpleEpgRefresh(uid: Uid, base: Long, offset: Long, futureDays: Int, pastDays: Int)
    {
        val requests = EpgDateRequests.buildRequests(base, offset, futureDays, pastDays) { date ->
            ReqDataSimpleUpdate(uid, date)
        }

        LiveLog.info(TAG, "reqUpdateSimple - $requests")
        scheduler.lockedLaunch { scheduler.enqueueRequests(requests) }
    }

    /**
     * The else branch of reqNextLocked runs this request through the server store, and
     * onEpgChanged completes it.
     */
    fun requestShortEpgRefresh(uid: Uid)
    {
        LiveLog.info(TAG, "reqUpdateShort - $uid")
        val requests = arrayListOf<ReqData>(ReqDataShort(uid))
        scheduler.lockedLaunch { scheduler.enqueueRequests(requests) }
    }

    /**
     * Only cancels a running job for the channel's uid; nothing new is queued.
     */
    fun requestShortEpgUpdate(channel: CatchupChannel) {
        scheduler.lockedLaunch {
            scheduler.cancelUidJobs(channel.uid)
        }
    }

    fun removeListener(listener: EpgFetchCallback) {
        listeners.remove(listener)
    }

    /**
     * Empties the pending queue for every server, but running jobs and in-flight entries are kept.
     */
    fun reset() {
        scheduler.lockedLaunch { scheduler.clearRequests(null) } // null clears the requests of every server
    }

    fun stop(serverId: Int) {
        LiveLog.info(TAG, "stop - serverId:${serverId}")
         scheduler.stop(serverId)
    }


    /**
     * StkChannel requests are looked up by their formatted base date and XtcChannel requests under
     * "*". Any other channel type gives false. Only the pool is checked, not the pending or
     * in-flight lists.
     */
    fun isSimpleEpgRequested(channel: CatchupChannel, base: Long, offset: Long): Boolean {
        val uid = channel.uid
        val reqData = when (channel) {
            is StkChannel -> ReqDataSimpleUpdate(uid, EpgDateRequests.formatDate(base, offset))
            is XtcChannel -> ReqDataSimpleUpdate(uid, "*")
            else -> {
                LiveLog.warn(TAG, "isSimpleEpgRequested - invalid channel:$channel")
                null
            }
        }
        if (reqData != null ) {
            return scheduler.pool.isPooled(reqData)
        }
        return false
    }

    companion object {
        private const val TAG = "ChEpgMgr"
    }

}
