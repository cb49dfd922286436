/*
 * Acts as the single access point to AlarmService. It starts the service, keeps the connected
 * instance, fans the service's alarm callbacks out to its listener lists, and builds new
 * AlarmItems. The order is tryBind starts the service, onServiceConnected stores it and installs
 * serviceCallback, and the handler is sent message 2001. The first onAlarmsReloaded then marks the
 * scheduler started and tells MolBinder listeners onConnected. `service` is lateinit, so any call
 * that reads it before connection throws UninitializedPropertyAccessException. updateAlarmState
 * applies a notification result to the stored alarm, then rechecks alarms and notifies listeners.
 * All listener lists are copy-on-write, so a listener may register while a notification loop is
 * running.
 */
package tv.solvinia.mol3.alarm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.SparseArray
import app.di.MolBinder
import com.google.android.exoplayer2.extractor.StatusStrings
import debug.logDebug
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.AppUtils
import logging.logError
import logging.logInfo
import app.prefs2.PrefBackup.Settings2.getDvrExtraRecTime
import alarm.support.ChannelIdFilter
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

object AlarmScheduler : MolBinder() {

    private const val MAGIC = "AlarmMgr"

    /** The scheduler itself, for callers that reach it as a held instance. */
    @JvmStatic
    val instance: AlarmScheduler
        get() = this

    /**
     * Receives add, update and delete events forwarded by serviceCallback; register through
     * setAlarmChangedListener.
     */
    interface AlarmListener {
        fun onAlarmAdded(alarmItem: AlarmItem)
        fun onAlarmUpdated(alarmItem: AlarmItem)
        fun onAlarmDeleted(alarmItem: AlarmItem)
    }

    /** Told when an alarm is deleted, when its notification is canceled and after it has started. */
    interface AlarmStateListener {
        fun onAlarmDeleted(alarm: AlarmItem?)
        fun onAlarmCanceled(alarm: AlarmItem?)
        fun onPostAlarmStarted(alarm: AlarmItem?)
    }

    /** Listeners for alarm state changes; copy-on-write like the other lists here. */
    @get:JvmName("getStateListeners")
    val listeners = CopyOnWriteArrayList<AlarmStateListener>()

    /**
     * Adding the same listener twice has no effect.
     */
    fun addListener(listener: AlarmStateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    const val DEBUG_AUTO_SHUTDOWN = false

    const val DEBUG_MINIMUM_REC_DURATION = false

    /**
     * Assigned in onServiceConnected from the AlarmBinder.
     */
    lateinit var service: AlarmService

    /**
     * Private, and only ever set to true, by the first onAlarmsReloaded.
     */
    private var started: Boolean = false

    /** True once the service has reported its alarms loaded. */
    val isStarted: Boolean
        get() = started

    private val listeners3 = CopyOnWriteArrayList<AlarmListener>()

    init {
        logDebug(
            MAGIC,
            "DEBUG_AUTO_SHUTDOWN: $DEBUG_AUTO_SHUTDOWN, DEBUG_MINIMUM_REC_DURATION: $DEBUG_MINIMUM_REC_DURATION"
        )
    }

    override fun getTag() = MAGIC

    /**
     * Bound here means the alarms have been loaded, not merely that the service is connected.
     */
    override fun isBound(): Boolean = started

    /**
     * Requires a non-null context. It only starts the service and returns true at once; readiness
     * is reported later through serviceCallback.
     */
    override fun tryBind(context: Context?) = with(context!!) {
        logDebug(MAGIC, "bind")
        startService(Intent(this, AlarmService::class.java))
        true
    }

    val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder must come from AlarmService, or the cast throws ClassCastException.
            val binder = service as AlarmService.AlarmBinder
            AlarmScheduler.service = binder.service
            val service = AlarmScheduler.service
            // The callback is installed before message 2001 is sent, so callbacks the handler
            // makes for that message find it in place.
            service.alarmListener = serviceCallback
            service.alarmHandler.sendEmptyMessage(2001)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Entries of the MolBinder list may be null, hence the safe call.
            getListeners().forEach {
                it?.onDisconnected()
            }
        }
    }

    private val serviceCallback = object : AlarmService.AlarmListener {
        override fun onAlarmAdded(alarmItem: AlarmItem) {
            listeners3.forEach {
                it.onAlarmAdded(alarmItem)
            }
        }

        override fun onAlarmUpdated(alarmItem: AlarmItem) {
            listeners3.forEach {
                it.onAlarmUpdated(alarmItem)
            }
        }

        // Deletions reach both listener lists; additions and updates reach only listeners3.
        override fun onAlarmDeleted(alarmItem: AlarmItem) {
            listeners3.forEach {
                it.onAlarmDeleted(alarmItem)
            }
            listeners.forEach {
                it.onAlarmDeleted(alarmItem)
            }
        }

        override fun onAlarmsReloaded() {
            // Only the first reload fires onConnected; later reloads leave listeners untouched.
            if (!started) {
                started = true
                getListeners().forEach {
                    it?.onConnected()
                }
            }
        }
    }

    fun setAlarmChangedListener(listener: AlarmListener) {
        if (!listeners3.contains(listener)) {
            listeners3.add(listener)
        }
    }

    /** The same list getAlarmItems returns. */
    val alarmItems: ArrayList<AlarmItem>
        /**
         * Each read builds a fresh list.
         */
        @JvmName("alarmItemList") get() = getAlarmItems()

    fun getAlarmItems(): ArrayList<AlarmItem> {
        // Works on a clone, so the loop reads a snapshot. If alarms are not loaded, the result is
        // an empty list. Values come in SparseArray key order, which is ascending id.
        val alarms = service.alarms?.clone() ?: SparseArray<AlarmItem>()
        return ArrayList<AlarmItem>().also {
            for (i in 0 until alarms.size()) {
                it.add(alarms.valueAt(i))
            }
        }
    }

    fun createAlarmItem(
        startTimeMs: Long,
        endTimeMs: Long,
        extraRecTimeMs: Long,
        type: Int,
        channelUid: Channel.Uid,
        channelName: String,
        eventName: String,
        epg: Epg? = null,
        orgStartTimeMs: Long? = null,
        orgEndTimeMs: Long? = null
    ): AlarmItem? {
        val service = service
        val alarms = service.alarms
        // first free slot out of 64, -1 when all are taken, -2 when alarms are not loaded
        val id = if (alarms != null) {
            var id = -1
            // The scan runs upward, so the lowest free id is reused: with 0, 1 and 3 taken, the
            // new alarm gets 2.
            for (i in 0 until 64) {
                if (alarms[i] == null) {
                    id = i
                    break
                }
            }
            id
        } else {
            -2
        }

        // Both -1 (full) and -2 (not loaded) end in null.
        if (id < 0) {
            logError(MAGIC, "createAlarmItem - failed to crate alarm item")
            return null
        }

        // Strips / : | ? " \ * > < from the name, e.g. "News: 24/7" becomes "News 247".
        val formattedName = channelName.replace("/", "")
            .replace(":", "")
            .replace("|", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("\\", "")
            .replace("*", "")
            .replace(">", "")
            .replace("<", "")

        // Caller-supplied org times are kept as given, and no extra time is applied, even for type
        // 1. Otherwise the org times copy start/end, and only type 1 gets applyExtraRecTime.
        val alarmData = if (orgStartTimeMs != null && orgEndTimeMs != null) {
            AlarmItem.AlarmData(
                startTimeMs = startTimeMs,
                endTimeMs = endTimeMs,
                extraRecTimeMs = extraRecTimeMs,
                type = type,
                orgStartTimeMs = orgStartTimeMs,
                orgEndTimeMs = orgEndTimeMs,
                eventName = eventName
            )
        } else {
            AlarmItem.AlarmData(
                startTimeMs = startTimeMs,
                endTimeMs = endTimeMs,
                extraRecTimeMs = extraRecTimeMs,
                type = type,
                orgStartTimeMs = startTimeMs,
                orgEndTimeMs = endTimeMs,
                eventName = eventName
            ).apply {
                if (type == 1) {
                    applyExtraRecTime()
                }
            }
        }

        return AlarmItem(id, alarmData, channelUid, formattedName, epg)
    }

    fun createAlarmForProgram(
        type: Int,
        channel: Channel,
        epg: Epg
    ): AlarmItem? = createAlarmItem(
        startTimeMs = epg.baseStartTime + epg.offsetMs,
        endTimeMs = epg.baseEndTime + epg.offsetMs,
        extraRecTimeMs = getDvrExtraRecTime() * 60 * 1000L,
        type = type,
        channelUid = channel.uid,
        channelName = channel.name,
        eventName = epg.name,
        epg = epg
    )

    /** createAlarmForProgram under the name the EPG screens use. */
    fun createAlarmForEpg(type: Int, channel: Channel, epg: Epg): AlarmItem? =
        createAlarmForProgram(type, channel, epg)

    fun createDefaultAlarm(
        type: Int,
        time: Long,
        channel: Channel
    ): AlarmItem? = createAlarmItem(
        startTimeMs = time,
        endTimeMs = time + 120 * 60 * 1000L,
        extraRecTimeMs = getDvrExtraRecTime() * 60 * 1000L,
        type = type,
        channelUid = channel.uid,
        channelName = channel.name,
        eventName = channel.name,
        epg = null
    )

    /**
     * Does nothing if the alarms are not loaded. require throws IllegalArgumentException when
     * alarmId is not stored.
     */
    fun updateAlarmState(notifyState: Int, alarmId: Int) {
        val service = service
        service.alarms?.let {
            val item = it.get(alarmId)
            logInfo(
                "AlarmService",
                "onAlarmNotifyResult - alarmId: $alarmId, $item, notifyState:${StatusStrings.stateName(notifyState)}"
            )
            require(item != null)

            // 2: canceled, 3: still ongoing, 4: started; 0 is no valid state
            when (notifyState) {
                2 -> {
                    // A weekly alarm is kept and the current occurrence is marked skipped, so
                    // listeners get onAlarmUpdated. Any other alarm is deleted and reported as
                    // deleted.
                    if (item.alarmData.isRepeatWeekly) {
                        val now = System.currentTimeMillis()
                        val alarmData = item.alarmData
                        // look for the occurrence around now: today, then a day earlier, then a day later
                        var skippedStartTimeMs = alarmData.getActiveStartTimeMs(now)
                        // A result of 0 or less counts as no occurrence. If all three days fail,
                        // an IllegalStateException is thrown before anything is changed.
                        if (skippedStartTimeMs <= 0L) {
                            skippedStartTimeMs = alarmData.getActiveStartTimeMs(now - 86400000L)
                            if (skippedStartTimeMs <= 0L) {
                                skippedStartTimeMs = alarmData.getActiveStartTimeMs(86400000L + now)
                                if (skippedStartTimeMs <= 0L) {
                                    throw IllegalStateException("includedTimeMs:$now, $alarmData")
                                }
                            }
                        }
                        logInfo(
                            "AlarmService",
                            "ALARM_STATE_CANCELED - skipped date: ${AppUtils.formatDateTime(skippedStartTimeMs)}"
                        )
                        service.addSkippedDate(item.id, skippedStartTimeMs)
                    } else {
                        service.deleteAlarmInternal(item.id)
                    }
                    // Alarms are rechecked after the store changes and before any listener hears
                    // about it.
                    service.checkAlarms()
                    if (item.alarmData.isRepeatWeekly) service.alarmListener?.onAlarmUpdated(item) else service.alarmListener?.onAlarmDeleted(item)
                    listeners.forEach { it.onAlarmCanceled(item) }
                }

                4 -> {
                    service.alarmListener?.onAlarmUpdated(item)

                    // A once-only alarm is deleted after starting. Any other alarm gets
                    // lastStartedTimeMs written on the stored item, which is then sent with
                    // message 1010.
                    if (item.alarmData.isRepeatOnce) {
                        service.deleteAlarmInternal(item.id)
                    } else {
                        val now = System.currentTimeMillis()
                        service.alarms?.let {
                            it[item.id].alarmData.lastStartedTimeMs = now
                            val message =
                                service.alarmHandler.obtainMessage(
                                    1010,
                                    it[item.id]
                                )
                            service.alarmHandler.sendMessage(message)
                        }
                    }

                    val alarmData = item.alarmData
                    // Type 1 starts MolService, and type 0 opens IntroActivity, which needs
                    // FLAG_ACTIVITY_NEW_TASK when started from a Service context. Other types
                    // launch nothing.
                    if (alarmData.type == 1) {
                        service.startService(
                            Intent(service, MolService::class.java)
                                .setAction("tv.solvinia.mol3.alarm.ACTION_ALARM_START")
                                .putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item)
                        )
                    } else if (alarmData.type == 0) {
                        service.startActivity(
                            Intent(service, IntroActivity::class.java)
                                .setAction("tv.solvinia.mol3.alarm.ACTION_ALARM_START")
                                .putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    service.checkAlarms()
                    // The deletion notice for a once-only alarm follows checkAlarms.
                    // onAlarmUpdated was already sent at the top of this branch.
                    if (item.alarmData.isRepeatOnce) service.alarmListener?.onAlarmDeleted(item)
                    listeners.forEach { it.onPostAlarmStarted(item) }
                }

                3 -> {
                    // An ongoing notification postpones the wakeup by one minute (60,000 ms) from
                    // now.
                    service.reserveAlarmWakeup(item.id, System.currentTimeMillis() + 60 * 1000L)
                }

                0 -> throw NullPointerException()

                else -> {}
            }
        }
    }

    fun dispatchEvent(channelId: Int) {
        // Passes the service a ChannelIdFilter for channelId to delete the alarms that match it.
        service.deleteAlarms(ChannelIdFilter(channelId))
    }
}
