/*
 * Keeps sports alarms in memory grouped by local day, registers exact wake-up alarms with
 * AlarmManager and opens SportsAlarmActivity when one comes due. A single HandlerThread runs
 * AlarmHandler, which loads stored alarms through FavoriteIdDao after onCreate, writes DAO changes
 * and handles start commands. addAlarm runs on its caller's thread but changes the same dayAlarms
 * list. dayAlarms is kept sorted by day, and each day's items by time, which scheduleNextAlarm
 * needs to find the earliest pending alarm. An AlarmListener, set through the AlarmBinder by a
 * bound client, is told about loads, inserts and updates.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import gamecenter.AlarmTimePredicate
import gamecenter.SportsAlarmManager
import logging.logInfo
import sports.SportsCache
import sports.favorite.FavoriteIdDao
import tracing.logDebug
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import java.util.Calendar
import java.util.Date

class SportsAlarmService : Service() {

    companion object {
        private const val TAG = "SportsAlarmService"
        private const val ACTION_ALARM = "tv.solvinia.mol3.sports.ACTION_ALARM"
        private const val EXTRA_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ID"
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"

        // Alarms fire this long before the scheduled time
        private const val ALARM_ACTIVE_RANGE_MS = 60000L

        /**
         * Message codes for AlarmHandler. Their obj is an Intent for start, a SportsAlarmEntity
         * for add, an Int id for delete and an ArrayList<Int> for invalid.
         */
        const val AHMSG_START_ALARM = 1000
        const val AHMSG_INIT_ALARMS = 2000
        const val AHMSG_UPDATE_ALARMS = 2001
        const val AHMSG_ALARM_ADD = 2002
        const val AHMSG_ALARM_DELETE = 2003
        const val AHMSG_ALARM_INVALID = 2004

        private const val defaultIndex = 0

        /**
         * Truncates to local midnight in the default time zone, giving the key that groups alarms
         * by day. For example, 14:30:15.250 becomes 00:00:00.000 of the same day, so all alarms on
         * one calendar day share one DayAlarmData.
         */
        fun toDayStartMs(timeMs: Long): Long {
            val calendar = Calendar.getInstance()
            val date = Date().apply { time = timeMs }
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.time.time
        }
    }

    private val binder = AlarmBinder()

    /**
     * Once sortAlarms has run, the outer list is ascending by dateTimeMs and each inner list is
     * ascending by timeMs.
     */
    val dayAlarms = ArrayList<DayAlarmData>()

    /**
     * The thread is created and started only when handler is first used, which onCreate does when
     * it posts the init message.
     */
    private val handlerThread by lazy {
        HandlerThread("SportsAlarmService_thread")
            .apply { start() }
    }

    val handler by lazy {
        AlarmHandler(handlerThread.looper)
    }

    var listener: AlarmListener? = null

    lateinit var alarmDao: FavoriteIdDao
    lateinit var alarmMgr: AlarmManager

    /**
     * Files the item under its day, creating the day if needed. A system alarm is registered
     * unless that day already holds an item with the identical timeMs. For example, with two items
     * both at 20:00 on one day, only the first item's id gets an alarm.
     */
    fun addAlarm(item: SportsAlarmItem) {
        val alarm = item.alarm
        val dateTimeMs = toDayStartMs(alarm.timeMs)
        val dayAlarm = dayAlarms.firstOrNull { it.dateTimeMs == dateTimeMs }

        if (dayAlarm != null) {
            if (dayAlarm.alarms.none { it.alarm.timeMs == alarm.timeMs }) {
                setAlarm(alarm.alarmId, alarm.timeMs)
            }

            dayAlarm.alarms.add(item)
        } else {
            setAlarm(alarm.alarmId, alarm.timeMs)

            val alarms = ArrayList<SportsAlarmItem>()
            alarms.add(item)
            dayAlarms.add(DayAlarmData(dateTimeMs, alarms))
        }

        sortAlarms()
        // Position in the sorted day list; a newly created day only holds this item
        val index = dayAlarm?.alarms?.indexOf(item) ?: defaultIndex
        listener?.onAlarmInserted(dateTimeMs, item, index)
    }

    /**
     * Only the first day whose start lies before today's midnight is examined, and only its items
     * whose isValid() returns false are collected. The labelled return leaves the list empty when
     * no such day exists.
     */
    fun deleteInvalidAlarms() {
        val currentTime = System.currentTimeMillis()
        val startDateTimeMs = toDayStartMs(currentTime)

        val invalidAlarmIds = ArrayList<Int>().apply l@ {
            val dayAlarm = dayAlarms.firstOrNull { it.dateTimeMs < startDateTimeMs }
                ?: return@l
            for (alarmItem in dayAlarm.alarms) {
                if (!alarmItem.alarm.isValid()) {
                    add(alarmItem.alarm.alarmId)
                }
            }
        }

        if (invalidAlarmIds.isNotEmpty()) {
            logInfo(TAG, "deleteInvalidAlarms - alarms: $dayAlarms, invalid alarm ids: $invalidAlarmIds")
            // The in-memory list is pruned at once, but the DAO write is queued to the handler
            // thread. When this is called from the init message, that write runs after the init
            // has finished.
            dayAlarms.removeIf(AlarmTimePredicate(time = startDateTimeMs))
            handler.sendMessage(handler.obtainMessage(AHMSG_ALARM_INVALID, invalidAlarmIds))
        }
    }

    /**
     * The alarm id is also the request code, so each id gets its own PendingIntent. Setting an
     * alarm again for the same id replaces its earlier alarm instead of adding a second one.
     */
    fun createAlarmPendingIntent(alarmId: Int) = PendingIntent.getBroadcast(
        this,
        alarmId,
        Intent(ACTION_ALARM)
            .putExtra(EXTRA_ALARM_ID, alarmId)
            .setPackage(packageName)
            .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES),
        PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Fires ALARM_ACTIVE_RANGE_MS early, so an alarm at 20:00:00 wakes the device at 19:59:00.
     * RTC_WAKEUP uses wall-clock time and wakes the device.
     */
    private fun setAlarm(alarmId: Int, alarmTimeMs: Long) {
        logInfo(TAG, "setAlarm - alarmId $alarmId, timeMs $alarmTimeMs")

        alarmMgr.setExact(
            AlarmManager.RTC_WAKEUP,
            alarmTimeMs - ALARM_ACTIVE_RANGE_MS,
            createAlarmPendingIntent(alarmId)
        )
    }

    /**
     * Registers only one alarm: the first item, in sorted order, whose early fire time is still
     * ahead of now. For example, at 19:59:30 an item at 20:00 is skipped because its fire time of
     * 19:59:00 has passed, and the next later item is used. Nothing is set when no item qualifies.
     */
    fun scheduleNextAlarm() {
        if (dayAlarms.isNotEmpty()) {
            val currentTime = System.currentTimeMillis()

            for (dayAlarm in dayAlarms) {
                val alarmItem = dayAlarm.alarms.firstOrNull {
                    val alarmTimeMs = it.alarm.timeMs
                    alarmTimeMs - ALARM_ACTIVE_RANGE_MS > currentTime
                } ?: continue

                setAlarm(alarmItem.alarm.alarmId, alarmItem.alarm.timeMs)
                break
            }
        }
    }

    private fun sortAlarms() {
        if (dayAlarms.size > 1) {
            dayAlarms.sortWith(DayAlarmComparator())
        }

        for (dayAlarm in dayAlarms) {
            if (dayAlarm.alarms.size > 1) {
                dayAlarm.alarms.sortWith(AlarmItemComparator())
            }
        }
    }

    data class DayAlarmData(val dateTimeMs: Long, val alarms: ArrayList<SportsAlarmItem>)

    class DayAlarmComparator : Comparator<DayAlarmData> {
        override fun compare(o1: DayAlarmData, o2: DayAlarmData): Int {
            return compareValues(o1.dateTimeMs, o2.dateTimeMs)
        }
    }

    /**
     * isChecked and isDeleteMode are mutable and are part of data-class equality, so they affect
     * which element indexOf matches in addAlarm.
     */
    data class SportsAlarmItem(
        val alarm: SportsAlarmEntity,
        var isChecked: Boolean = false,
        var isDeleteMode: Boolean = false
    )

    class AlarmItemComparator : Comparator<SportsAlarmItem> {
        override fun compare(o1: SportsAlarmItem, o2: SportsAlarmItem): Int {
            return compareValues(o1.alarm.timeMs, o2.alarm.timeMs)
        }
    }

    interface AlarmListener {
        fun onAlarmsChanged()
        fun onAlarmInserted(dateTimeMs: Long, alarm: SportsAlarmItem, dayIndex: Int)
        fun onAlarmsDeleted(deletedAlarms: ArrayList<SportsAlarmItem>)
    }

    /**
     * Gives a bound client direct access to the service instance, which works only within the same
     * process.
     */
    inner class AlarmBinder : Binder() {
        val service: SportsAlarmService get() = this@SportsAlarmService
    }

    /**
     * Every case runs on handlerThread, so DAO calls stay off the main thread and messages are
     * handled one at a time, in the order they arrive.
     */
    inner class AlarmHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) { when (msg.what) {
            AHMSG_ALARM_ADD -> {
                val alarmId = msg.obj as SportsAlarmEntity
                alarmDao.insertAlarm(alarmId)
                logInfo(TAG, "alarm add Id ${alarmId.alarmId}")
            }
            AHMSG_ALARM_DELETE -> {
                // The id is passed to insertId, and dayAlarms is not changed here.
                val alarmId = msg.obj as Int
                alarmDao.insertId(alarmId)
                logInfo(TAG, "alarm delete Id $alarmId")
            }
            AHMSG_ALARM_INVALID -> {
                @Suppress("UNCHECKED_CAST")
                alarmDao.insertIdList(msg.obj as ArrayList<Int>)
            }
            AHMSG_UPDATE_ALARMS -> {
                // The listener is notified only while SportsAlarmManager reports bound.
                if (SportsAlarmManager.bound) {
                    listener?.onAlarmsChanged()
                }
            }
            AHMSG_START_ALARM -> {
                val intent = msg.obj as Intent
                // A missing extra gives -1, which the check below treats as no alarm, as it does
                // zero.
                val alarmId = intent.getIntExtra(
                    EXTRA_ALARM_ID,
                    -1
                )
                // The next alarm is scheduled before any activity is shown, so the one-at-a-time
                // chain of system alarms continues even when no item matches the id.
                scheduleNextAlarm()
                logInfo(TAG, "alarm Start Id $alarmId")

                if (alarmId > 0) {
                    for (dayAlarm in dayAlarms) {
                        val alarmItem = dayAlarm.alarms.find {
                            val alarm = it.alarm
                            alarm.alarmId == alarmId
                        } ?: continue

                        val alarm = alarmItem.alarm
                        logInfo(TAG, "alarm Start $alarm")

                        logInfo(TAG, "startAlarmNotifyActivity")
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                        // context. Only the first item with a matching id is shown.
                        startActivity(
                            Intent(this@SportsAlarmService, SportsAlarmActivity::class.java)
                                .putExtra(EXTRA_ALARM_ITEM, alarm)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )

                        break
                    }
                }
            }
            AHMSG_INIT_ALARMS -> {
                // Loading may run only once. An init message that arrives after SportsAlarmManager
                // reports bound throws on the handler thread.
                if (SportsAlarmManager.bound) {
                    throw IllegalStateException("alarm already loaded")
                }

                // Each stored alarm is added to the day matching its day start, and a new day is
                // created when none exists.
                val initAlarms = alarmDao.getAlarms()
                for (alarm in initAlarms) {
                    val alarmItem = SportsAlarmItem(alarm)

                    val dateTimeMs = toDayStartMs(alarm.timeMs)
                    val idx = dayAlarms.indexOfFirst { it.dateTimeMs == dateTimeMs }
                    if (idx >= 0) {
                        dayAlarms[idx].alarms.add(alarmItem)
                    } else {
                        val alarms = ArrayList<SportsAlarmItem>()
                        alarms.add(alarmItem)

                        dayAlarms.add(DayAlarmData(dateTimeMs, alarms))
                    }
                }

                deleteInvalidAlarms()
                // sortAlarms must run before scheduleNextAlarm, which relies on the sorted order
                // to pick the earliest pending alarm.
                sortAlarms()
                scheduleNextAlarm()

                listener?.onAlarmsChanged()

                logDebug(TAG, "load alarms ended - alarm size: ${dayAlarms.size}")
            }
            else -> {}
        } }
    }

    /**
     * Every bind receives the same AlarmBinder.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()

        logDebug(TAG, "onCreate")

        if (!SportsAlarmManager.bound) {
            val intent = Intent(this, SportsAlarmService::class.java)
            // Binds to itself so SportsAlarmManager.connection receives the binder.
            bindService(intent, SportsAlarmManager.connection, Context.BIND_AUTO_CREATE)
        }

        // Both lateinit fields are assigned before the init message is posted, so the handler has
        // them when that message runs.
        alarmDao = SportsCache.favDatabase.alarmDao()
        alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager

        handler.sendEmptyMessage(AHMSG_INIT_ALARMS)
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, possibly with a
     * null intent. The ?. check turns that case into no action.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logInfo(TAG, "onStartCommand - $intent")

        if (intent?.action == ACTION_ALARM) {
            handler.sendMessage(handler.obtainMessage(AHMSG_START_ALARM, intent))
        }

        return START_STICKY
    }
}
