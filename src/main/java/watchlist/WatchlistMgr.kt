/*
 * Keeps an in-memory watchlist of programs, mirrors it to a database through a DAO, and keeps one
 * exact alarm set for the next program start. On construction it loads the stored items on an IO
 * coroutine, then adds them on the main thread and sets the alarm. add, remove and removeByHash
 * change the list on the calling thread and reschedule the alarm, then write the change to the
 * database on an IO coroutine. If a program is already on air when it is added, its channel
 * becomes a favorite and listeners are told. Removing an on-air item can drop its channel from the
 * watchlist group.
 */
package watchlist

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.live3.LiveManager
import app.screen.Logger2
import channel.group.WatchlistGroup
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import app.alarm.ui.startTime
import app.alarm.ui.endTime
import watchlist.AlarmDao.DaoHolder

class WatchlistMgr(context: Context) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val repository = DaoHolder(context)
    private val alarmScheduler = AlarmScheduler(context)

    /**
     * This is a plain, unsynchronized list. The loader fills it on the main thread, while add and
     * the remove methods change it on whichever thread calls them.
     */
    val watchlists: ArrayList<WatchlistItem> = ArrayList()
    /**
     * Copy-on-write lets listeners be added or removed while add iterates over them.
     */
    val listeners = CopyOnWriteArrayList<WatchlistListener>()

    init {
        // Loading runs asynchronously, so watchlists is empty until it finishes, and lookups made
        // before then find nothing.
        CoroutineScope(Dispatchers.IO).launch {
            val loaded = repository.dao.getAll().map { it.toWatchlist() }
            withContext(Dispatchers.Main) {
                watchlists.addAll(loaded)
                Logger2.log("WatchlistMgr", "load - watchlist loaded")

                // Scheduling waits until the stored items are in the list, because an empty list
                // would cancel the alarm instead.
                scheduleAlarms()
            }
        }
    }

    interface WatchlistListener {
        fun onWatchlistChannels(channelList: ArrayList<Channel>)
    }

    companion object {

        @JvmField
        var instance: WatchlistMgr? = null

        @JvmStatic
        fun getInstance(): WatchlistMgr {
            // Throws IllegalArgumentException while instance is still null.
            return requireNotNull(instance)
        }

        /**
         * Acts only on a program that is on air at timeNow. The channel is kept when the watchlist
         * group is current and that channel is either the current channel or shown in
         * picture-in-picture.
         */
        fun dismissChannel(watchlist: WatchlistItem, timeNow: Long) {
            if (watchlist.epg.isOnAir(timeNow)) {
                /**
                 *  Removes the channel of an on-air watchlist from the group,
                 *  unless it is playing from the watchlist group (fullscreen or PiP).
                 */
                val liveMgr = LiveManager.getInstance()
                val inPip = liveMgr.pipState.channel?.let { watchlist.channelData.uid.isSameAs(it.uid) } == true
                val liveInfo = liveMgr.liveInfo
                if (liveInfo.currentGroup !is WatchlistGroup ||
                    liveInfo.currentChannel?.let { watchlist.channelData.uid.isSameAs(it.uid) } != true && !inPip) {
                    val channelUid = watchlist.channelData.uid
                    val inPip = liveMgr.pipState.channel?.let { channelUid.isSameAs(it.uid) } == true
                    if (liveInfo.currentGroup !is WatchlistGroup ||
                        liveInfo.currentChannel?.let { channelUid.isSameAs(it.uid) } != true && !inPip) {
                        val server = liveMgr.channelMgr.customServer
                        val group = server.watchlistGroup
                        val channel = liveMgr.getChannel(channelUid)
                        // getChannel may return null, in which case nothing is removed.
                        if (channel != null) group.removeChannel(channel)
                    }
                }
            }
        }
    }

    /**
     * Returns true when the item was new and stored. A duplicate, judged by WatchlistItem
     * equality, returns false and causes nothing but the log line.
     */
    fun add(serverName: String, groupName: String, channel: Channel, watchlistChannelName: String?, epg: Epg): Boolean {
        var exists = false
        val wb = WatchlistItem(serverName, groupName,
            WatchlistItem.ChannelData(
                channel.uid,
                channel.name,
                watchlistChannelName,
                channel.isHidden,
                channel.hasFavGroup(),
                channel.locked),
            epg
        )

        watchlists.forEach {
            if (it == wb) {
                exists = true
            }
        }

        if (!exists) {
            watchlists.add(wb)
            val timeNow = System.currentTimeMillis()
            // An on-air program gets no alarm from scheduleAlarms, since its start has passed, so
            // its channel is favorited and pushed to listeners right away.
            if (wb.epg.isOnAir(timeNow)) {
                val liveMgr = LiveManager.getInstance()
                liveMgr.addChannelsToFavorites(ArrayList<Channel>().apply {
                    add(channel)
                })
                listeners.forEach {
                    it.onWatchlistChannels(ArrayList<Channel>().apply {
                        add(channel)
                    })
                }
            }

            // The alarm is rescheduled before the IO insert runs, so it already covers the new
            // item.
            scheduleAlarms()

            CoroutineScope(Dispatchers.IO).launch {
                val watchlistDao = repository.dao
                watchlistDao.insert(WatchlistDaoItem(wb))
            }
        }

        Logger2.log("WatchlistMgr", "add - $wb, ret:$exists")
        return !exists
    }

    /**
     * Sets one alarm a minute before the earliest start whose alarm minute is still in the future.
     * The alarm carries the epg hashes of every item starting at exactly that time. If no item
     * qualifies, the pending alarm is cancelled.
     */
    fun scheduleAlarms() {
        Logger2.log("WatchlistMgr", "checkAlarms")
        val scheduledList = ArrayList<WatchlistItem>()

        if (watchlists.isNotEmpty()) {
            // Floors now to the minute. For example, 10:05:42 becomes 10:05:00, so a program
            // starting at 10:07:30 gets an alarm at 10:06:00, which still counts as future.
            val timeNow = (System.currentTimeMillis() / 60000) * 60000
            watchlists.sortedWith(StartTimeComparator()).forEach { wb ->
                if (scheduledList.isEmpty()) {
                    // alarm one minute before the start of the earliest future program
                    val alarmT = ((wb.startTime / 60000) * 60000) - 60000
                    if (alarmT > timeNow) {
                        scheduledList.add(wb)
                    }
                } else if (scheduledList[0].startTime == wb.startTime) {
                    scheduledList.add(wb)
                }
            }
        }
        val scheduled = scheduledList.isNotEmpty()

        with(alarmManager) {
            if (scheduled) {
                val alarmTime = ((scheduledList[0].startTime / 60000) * 60000) - 60000
                Logger2.log("WatchlistMgr", "setWatchlistAlarm - reserved time:${AppUtils.formatDateMinutes(alarmTime)}, $scheduledList")
                // RTC does not wake the device. Reusing the same request code and action replaces
                // any alarm set earlier.
                setExact(AlarmManager.RTC, alarmTime, alarmScheduler.createPendingIntent(
                    ArrayList<Int>().apply {
                        scheduledList.forEach {
                            add(it.epg.hashCode())
                        }
                    }
                ))
            } else {
                // Cancels using the scheduler's latest PendingIntent, which matches the alarm
                // because it shares the request code and action.
                cancel(alarmScheduler.pendingIntent)
            }
        }
    }

    /**
     * Scans linearly and returns the first item whose epg hashCode matches. Different programs
     * with equal hashes are not told apart.
     */
    fun findByHash(epgHash: Int): WatchlistItem? {
        watchlists.forEach {
            if (it.epg.hashCode() == epgHash) {
                return it
            }
        }
        return null
    }

    fun findByEpg(epg: Epg): WatchlistItem? {
        watchlists.forEach {
            if (it.epg == epg) {
                return it
            }
        }
        return null
    }

    /**
     * Holds the context weakly, so createPendingIntent throws IllegalArgumentException once the
     * context has been collected.
     */
    class AlarmScheduler(context: Context) {
        private val contextRef: WeakReference<Context> = WeakReference(context)
        /**
         * Built with an empty hash list so that cancel has a PendingIntent before any alarm is
         * set. Each createPendingIntent call replaces it.
         */
        var pendingIntent = createPendingIntent(ArrayList())

        fun createPendingIntent(epgHashes: ArrayList<Int>): PendingIntent {
            val context = requireNotNull(contextRef.get())
            val requestCode = 0

            val intent = Intent("tv.solvinia.mol3.alarm.watchlist.ACTION_WATCHLIST_ON_TIME")
                .setPackage(context.packageName)
                .putIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES", epgHashes)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

            // FLAG_UPDATE_CURRENT puts the new hash list into the existing PendingIntent.
            // FLAG_IMMUTABLE stops the receiver from altering it.
            pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            return pendingIntent
        }
    }

    /** Orders watchlists by the start time of their program.
     */
    class StartTimeComparator : Comparator<WatchlistItem> {
        override fun compare(first: WatchlistItem, second: WatchlistItem): Int {
            return first.startTime.compareTo(second.startTime)
        }
    }

    /**
     * Active means from one minute before start until end. For example, a 20:00–21:00 program is
     * active from 19:59.
     */
    fun getActiveWatchlists(): ArrayList<WatchlistItem> {
        val timeNow = System.currentTimeMillis()
        return ArrayList<WatchlistItem>().apply {
            watchlists.forEach {
                if (Epg.CREATOR.isTimeInRange(it.startTime - 60000, it.endTime, timeNow)) {
                    add(it)
                }
            }
        }
    }

    /**
     * Only active items are checked, so a channel whose program is still ahead or already over
     * returns false.
     */
    fun isWatchlisted(channel: Channel): Boolean {
        getActiveWatchlists().forEach {
            if (it.channelData.uid.isSameAs(channel.uid)) {
                return true
            }
        }
        return false
    }

    /**
     * Removes every item with that hash but skips dismissChannel, so an on-air channel stays in
     * the watchlist group.
     */
    fun removeByHash(epgHash: Int) {
        watchlists.removeIf { it.epg.hashCode() == epgHash }
        scheduleAlarms()

        CoroutineScope(Dispatchers.IO).launch {
            repository.dao.deleteOne(epgHash)
        }
    }

    /**
     * Removes by equality and dismisses the channel if its program is on air, then reschedules the
     * alarm and deletes the stored row.
     */
    fun remove(watchlist: WatchlistItem) {
        Logger2.log("WatchlistMgr", "remove - $watchlist")
        watchlists.remove(watchlist)
        val timeNow = System.currentTimeMillis()
        dismissChannel(watchlist, timeNow)
        scheduleAlarms()

        CoroutineScope(Dispatchers.IO).launch {
            // Deletes by the epg hashCode, the same value used by the alarm extras and findByHash.
            val epgHash = watchlist.epg.hashCode()
            val watchlistDao = repository.dao
            watchlistDao.deleteById(epgHash)
        }
    }

}
