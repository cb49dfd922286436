/*
 * Keeps the alarms in memory as a SparseArray keyed by alarm id and arranges one exact
 * AlarmManager wake-up for whichever alarm comes next. Database writes, loading and wake-up
 * handling are queued as messages to AlarmHandler on a private HandlerThread, while callers change
 * the in-memory array directly under the service lock. onCreate queues MSG_LOAD, which fills the
 * array, drops alarms that are no longer due and calls checkAlarms to pick the next wake-up. A
 * wake-up broadcast comes back through onStartCommand as MSG_WAKE_UP, which may turn the screen on
 * and then opens AlarmNotifyActivity. On device shutdown the time left until the wake-up is
 * written in seconds to a kernel timer file.
 */
package tv.solvinia.mol3.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.core.util.isNotEmpty
import alarm.support.AlarmDao.AlarmRepository
import alarm.support.StandbyController
import applog.logInfo
import debuglog.logDebug
import kotlinx.coroutines.AppUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import tv.solvinia.mol3.MyTvOnlineApp

class AlarmService : Service() {

    /**
     * Returned by onBind, so a bound client can call this service object directly.
     */
    inner class AlarmBinder : Binder() {
        /** The service this binder belongs to. */
        val service: AlarmService
            get() = this@AlarmService
    }

    /**
     * setAlarm calls the added and updated callbacks on the caller's thread while holding the
     * service lock; onAlarmsReloaded runs on the handler thread.
     */
    interface AlarmListener {
        fun onAlarmAdded(item: AlarmItem)
        fun onAlarmUpdated(item: AlarmItem)
        fun onAlarmDeleted(item: AlarmItem)
        fun onAlarmsReloaded()
    }

    companion object {
        private const val UNSET_VALUE = 0

        private const val TAG = "AlarmService"

        /**
         * The same action is used for the broadcast PendingIntent and for dispatch in
         * onStartCommand.
         */
        const val ACTION_ALARM_WAKEUP = "tv.solvinia.mol3.alarm.ACTION_ALARM_WAKEUP"
        const val EXTRA_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ID"
        const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"

        /**
         * Message codes handled by AlarmHandler; the first five write to the database, and the
         * rest load alarms, re-notify the listener, handle a wake-up or handle boot.
         */
        const val MSG_INSERT = 1000
        const val MSG_UPDATE = 1010
        const val MSG_DELETE = 1100
        const val MSG_DELETES = 1110
        const val MSG_DELETES_BY_TYPE = 1120
        const val MSG_LOAD = 2000
        const val MSG_RELOADED = 2001
        const val MSG_WAKE_UP = 3000
        const val MSG_BOOT_COMPLETE = 3100

        /**
         * Used to round times down by integer division, e.g. 90,000 / 60,000 * 60,000 = 60,000.
         */
        private const val MS_MINUTE = 60_000L
        private const val MS_DAY = 86_400_000L

        /**
         * Modes passed to standbyController.scheduleStandby: KEEP_WORKING after an alarm wakes the
         * device, KEEP_STANDBY after a boot whose status is 2.
         */
        private const val MODE_KEEP_WORKING = 1
        private const val MODE_KEEP_STANDBY = 2
    }

    inner class AlarmIntentData(
        context: Context,
        val alarmId: Int,
        val wakeupTimeMs: Long,
    ) {
        val pendingIntent: PendingIntent

        init {
            val action = ACTION_ALARM_WAKEUP

            val intent = Intent(action)
                .putExtra(EXTRA_ALARM_ID, alarmId)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

            // The request code is always 0 and the action never changes, so every instance refers
            // to the same PendingIntent, and FLAG_UPDATE_CURRENT replaces its alarm id extra; only
            // one wake-up can be outstanding.
            pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }

        override fun toString(): String = "AlarmIntentData[alarm id: $alarmId, " +
            "action: $ACTION_ALARM_WAKEUP, wakeupTimeMs: ${AppUtils.formatDateTime(wakeupTimeMs)}]"
    }

    /**
     * Result of getNextAlarmData: the minute-aligned wake time chosen for an alarm, destructured
     * in checkAlarms.
     */
    data class NextAlarmData(
        val wakeupTimeMs: Long,
        val alarmItem: AlarmItem,
    ) {

        override fun hashCode(): Int = wakeupTimeMs.hashCode() * 31 + alarmItem.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is NextAlarmData &&
                wakeupTimeMs == other.wakeupTimeMs &&
                alarmItem == other.alarmItem
        }

        override fun toString(): String =
            "NextAlarmData(wakeupTimeMs=$wakeupTimeMs, alarmItem=$alarmItem)"
    }

    /**
     * Runs on handlerThread, so every database call here is serialized and kept off the caller's
     * thread.
     */
    inner class AlarmHandler(looper: Looper) : Handler(looper) {
        /**
         * Assigned only by MSG_LOAD, from what checkAlarms returns; MSG_BOOT_COMPLETE reads it.
         */
        var nextAlarm: AlarmItem? = null

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_INSERT -> database.dao.insert(AlarmDaoItem(msg.obj as AlarmItem))
                    .also { logInfo(TAG, "MSG_INSERT - ${msg.obj}, after inserted : ${database.getAlarmItems()}") }

                MSG_UPDATE -> {
                    database.dao.update(AlarmDaoItem(msg.obj as AlarmItem))
                        .also {
                            logInfo(
                                TAG,
                                "MSG_UPDATE - ${msg.obj}, after inserted : ${database.getAlarmItems()}",
                            )
                        }
                }

                // obtainMessage boxes the id, so msg.obj is an Int.
                MSG_DELETE -> {
                    database.dao.deleteById(msg.obj as Int)
                    logInfo(TAG, "after deleted : ${database.getAlarmItems()}")
                }

                // The list comes from deleteAlarms or from deleteInvalidAlarms, and it may be
                // empty.
                MSG_DELETES -> {
                    database.dao.deleteByIds(msg.obj as ArrayList<Int>)
                    logInfo(TAG, "after deleted alarms : ${database.getAlarmItems()}")
                }

                MSG_DELETES_BY_TYPE -> {
                    database.dao.deleteByType((msg.obj as Int))
                    logInfo(TAG, "after deleted alarms by db id : ${database.getAlarmItems()}")
                }

                // onCreate queues MSG_LOAD before any onStartCommand can queue this, so the load
                // has already set nextAlarm when this runs; a null nextAlarm schedules nothing.
                MSG_BOOT_COMPLETE -> {
                    val bootReason = MyTvOnlineApp.getDvbStatus()
                    logDebug(TAG, "MSG_BOOT_COMPLETE - boot reason:$bootReason")
                    if (bootReason == 2) {
                        nextAlarm?.run { standbyController.scheduleStandby(MODE_KEEP_STANDBY, this) }
                    }
                }

                // Returns silently if alarms are not loaded; the id defaults to -1, and require
                // throws IllegalArgumentException when no loaded alarm has that id.
                MSG_WAKE_UP -> {
                    val alarms = getAlarms() ?: return
                    val intent = msg.obj as Intent
                    val alarmId = intent.getIntExtra(EXTRA_ALARM_ID, -1)
                    // The lock matches setAlarm and deleteAlarms, which change the array from
                    // other threads.
                    val item = synchronized(this@AlarmService) { alarms[alarmId] }
                    logInfo(TAG, "MSG_WAKE_UP - alarmId: $alarmId, $item")
                    require(item != null)

                    // The screen is woken and standby scheduled only when the device is not
                    // interactive; the notification activity starts either way.
                    if (!powerManager.isInteractive) {
                        val wakeTime = SystemClock.uptimeMillis()
                        powerManager.wakeUp(wakeTime, PowerManager.WAKE_REASON_APPLICATION, "")
                        standbyController.scheduleStandby(MODE_KEEP_WORKING, item)
                    }

                    startAlarmNotifyActivity(item)
                }

                // A second load throws. The new array is filled completely before it is published,
                // so other threads never see a partial set.
                MSG_LOAD -> {
                    if (alarms != null) {
                        throw IllegalStateException("alarm already loaded")
                    }

                    val alarms = SparseArray<AlarmItem>()
                    database.getAlarmItems().let {
                        for (item in it) {
                            alarms.append(item.id, item)
                        }
                    }

                    synchronized(this@AlarmService) {
                        this@AlarmService.alarms = alarms

                        // This runs after publishing because deleteInvalidAlarms reads the array
                        // through getAlarms.
                        deleteInvalidAlarms(System.currentTimeMillis())

                        nextAlarm = checkAlarms()
                    }

                    alarmListener?.onAlarmsReloaded()

                    logDebug(TAG, "load alarms ended - alarm size: ${this@AlarmService.alarms!!.size()}")
                }

                // The listener is re-notified only once alarms exist; before loading, this message
                // does nothing.
                MSG_RELOADED -> {
                    if (alarms != null) {
                        alarmListener?.onAlarmsReloaded()
                    }
                }
            }
        }

        /**
         * Ids are collected first and removed afterwards, so the array is not changed while it is
         * being iterated. The database delete is queued to this same handler and runs after the
         * current message finishes.
         */
        private fun deleteInvalidAlarms(timeMs: Long) {
            getAlarms()?.let {
                val invalidAlarmIds = ArrayList<Int>()

                it.forEach { _, alarmItem ->
                    if (!alarmItem.alarmData.isDueAt(timeMs)) {
                        invalidAlarmIds.add(alarmItem.id)
                    }
                }

                if (invalidAlarmIds.isNotEmpty()) {
                    logInfo(TAG, "deleteInvalidAlarms - alarms: $it, invalid alarm ids: $invalidAlarmIds")

                    invalidAlarmIds.forEach { alarmId ->
                        it.remove(alarmId)
                    }

                    alarmHandler.sendMessage(
                        alarmHandler.obtainMessage(MSG_DELETES, invalidAlarmIds),
                    )
                }
            }
        }
    }

    /**
     * A single listener slot; setting it replaces any earlier listener.
     */
    var alarmListener: AlarmListener? = null
    private lateinit var database: AlarmRepository
    /**
     * Null until MSG_LOAD publishes it; setAlarm and deleteAlarms change it under the service
     * monitor.
     */
    internal var alarms: SparseArray<AlarmItem>? = null

    /** The loaded alarms by id; null until they are loaded. */
    fun getAlarmItems(): SparseArray<AlarmItem>? = alarms

    /**
     * Logs and prints a stack trace when alarms are not loaded, but does not throw; callers treat
     * a null result as not ready.
     */
    fun getAlarms(): SparseArray<AlarmItem>? {
        alarms.let {
            if (it == null) {
                logInfo(TAG, "getAlarmsInternal - alarms not ready")
                try {
                    throw IllegalStateException("alarms not ready")
                } catch (exception: IllegalStateException) {
                    exception.printStackTrace()
                }
            }

            return it
        }
    }

    private lateinit var alarmManager: AlarmManager
    private lateinit var powerManager: PowerManager

    /**
     * The one pending AlarmManager wake-up, or null when none is set.
     */
    private var wakeupIntent: AlarmIntentData? = null

    /**
     * The thread is created and started on first access, which happens in onCreate when
     * standbyController is built.
     */
    private val handlerThread: HandlerThread by lazy {
        HandlerThread("AlarmService_thread").also {
            it.start()
        }
    }

    private val handler: AlarmHandler by lazy {
        AlarmHandler(handlerThread.looper)
    }
    val alarmHandler: AlarmHandler
        get() {
            return handler
        }

    lateinit var standbyController: StandbyController
    private val binder = AlarmBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        logInfo(TAG, "onCreate")

        // When AlarmScheduler is not started, the service binds to itself, so
        // AlarmScheduler.serviceConnection gets connected even when the service was created from a
        // start intent.
        if (!AlarmScheduler.isStarted) {
            bindService(
                Intent(this@AlarmService, AlarmService::class.java),
                AlarmScheduler.serviceConnection,
                Context.BIND_AUTO_CREATE,
            )
        }

        database = AlarmRepository(this@AlarmService)

        alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // The controller shares the handler thread's looper, so its callbacks run in order with
        // AlarmHandler messages.
        standbyController = StandbyController(this, handlerThread.looper)

        val shutdownFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SHUTDOWN)
        }
        registerReceiver(shutdownReceiver, shutdownFilter)

        // Queued last, after the repository and managers it relies on are set.
        alarmHandler.sendEmptyMessage(MSG_LOAD)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logInfo(TAG, "onStartCommand - $intent")

        when (intent?.action) {
            ACTION_ALARM_WAKEUP -> alarmHandler.sendMessage(
                alarmHandler.obtainMessage(
                    AlarmService.MSG_WAKE_UP,
                    intent,
                ),
            )

            Intent.ACTION_BOOT_COMPLETED -> alarmHandler.sendEmptyMessage(AlarmService.MSG_BOOT_COMPLETE)
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Both message queues are cleared before the thread quits, so no queued database write or
     * standby callback runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(shutdownReceiver)
        standbyController.handler.removeCallbacksAndMessages(null)
        alarmHandler.removeCallbacksAndMessages(null)
        handlerThread.quitSafely()
    }

    private fun startAlarmNotifyActivity(alarmItem: AlarmItem) {
        logInfo(TAG, "startAlarmNotifyActivity")
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        val intent = Intent(this@AlarmService, AlarmNotifyActivity::class.java)

        intent.putExtra(EXTRA_ALARM_ITEM, alarmItem)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }

    /**
     * Cancels both the PendingIntent and its AlarmManager entry, then clears the slot; it does
     * nothing when no wake-up is set.
     */
    private fun cancelWakeup() {
        logInfo(TAG, "cancelWakeup - $wakeupIntent")
        wakeupIntent ?: return

        wakeupIntent!!.pendingIntent.cancel()

        alarmManager.cancel(wakeupIntent!!.pendingIntent)
        wakeupIntent = null
    }

    /**
     * Replaces any earlier wake-up. RTC_WAKEUP takes wall-clock milliseconds and wakes the device
     * to deliver the broadcast.
     */
    fun reserveAlarmWakeup(alarmId: Int, wakeupTimeMs: Long) {
        cancelWakeup()

        val newData = AlarmIntentData(this, alarmId, wakeupTimeMs)

        this.wakeupIntent = newData

        logInfo(TAG, "reserveAlarmWakeup - $newData")

        alarmManager.setExact(
            AlarmManager.RTC_WAKEUP,
            newData.wakeupTimeMs,
            newData.pendingIntent,
        )
    }

    /**
     * On shutdown, turns the time left until the pending wake-up into whole seconds and writes
     * them as decimal text to the timer file. The file is read first and the result is discarded.
     * For example, a wake-up 90,500 ms away writes "90", and one that has passed writes "1".
     */
    private val shutdownReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_SHUTDOWN) {
                wakeupIntent?.let { wakeupIntent ->
                    val now = System.currentTimeMillis()
                    // wake up at least one second later
                    val timeToWakeupMs = (wakeupIntent.wakeupTimeMs - now).let {
                        // Past or imminent wake-ups are raised to one second.
                        if (it < 1_000) {
                            1_000L
                        } else {
                            it
                        }
                    }
                    val timerSec = timeToWakeupMs / 1_000
                    val handle = "/sys/kernel/suspend/timer"
                    val handleFileName = File(handle)

                    if (!handleFileName.exists()) {
                        handleFileName.createNewFile()
                        handleFileName.setWritable(true)
                        handleFileName.setReadable(true)
                        handleFileName.setExecutable(true)
                    }
                    // read
                    FileInputStream(handleFileName).run {
                        read(ByteArray(1024))
                        close()
                    }
                    val writeBuf = FileOutputStream(handleFileName)
                    val result = timerSec
                    logInfo(
                        TAG,
                        "setWakeupTime - reserve wake up $timerSec sec later. " +
                            "about ${AppUtils.formatDateTime(System.currentTimeMillis() + timeToWakeupMs)}",
                    )
                    writeBuf.write(result.toString().toByteArray(Charsets.UTF_8))
                    writeBuf.close()
                }
            }
        }
    }

    /**
     * Not synchronized. alarmId must be loaded, since a missing id makes item null and the next
     * line throws. The time is cut to the start of its UTC day, e.g. 90,000,000 becomes
     * 86,400,000.
     */
    fun addSkippedDate(alarmId: Int, timeMs: Long): Boolean {
        val alarms = getAlarms() ?: return false
        val item = alarms[alarmId]

        item.alarmData.skippedDates.add(timeMs / MS_DAY * MS_DAY)

        logInfo(TAG, "addSkippedDate - timeMs:${AppUtils.formatDateMinutes(timeMs)}, $item")
        alarmHandler.sendMessage(alarmHandler.obtainMessage(MSG_UPDATE, item))

        // A skipped date can change the next start, so the wake-up is chosen again.
        checkAlarms()

        return true
    }

    /**
     * Picks the earliest alarm and either shows it right away or schedules its wake-up. If a
     * standby turn-off is pending no later than the wake-up (plus 3 ms), standby is rescheduled
     * with the same mode for that alarm. Returns the chosen alarm, or cancels any wake-up and
     * returns null when nothing is due.
     */
    fun checkAlarms(): AlarmItem? {
        val alarms = getAlarms() ?: run {
            cancelWakeup()
            return null
        }

        alarms.forEach { _, alarm ->
            logDebug(TAG, "checkAlarms - alarm: $alarm")
        }

        if (alarms.isNotEmpty()) {
            val timeMs = System.currentTimeMillis()
            val currentTimeLog = "checkAlarms - currentTimeMs:${AppUtils.formatDateMinutes(timeMs)}"

            getNextAlarmData(alarms, timeMs)?.let { nextAlarmData ->
                val (wakeupTimeMs, alarmItem) = nextAlarmData
                val wakeupMs = wakeupTimeMs / MS_MINUTE * MS_MINUTE

                logInfo(TAG, "$currentTimeLog - next alarm: ${alarmItem.getSimpleInfo()}, wakeup time: ${AppUtils.formatDateTime(wakeupMs)}")

                val turnOffRunnable = standbyController.pendingTurnOff
                val pendingShutdownRequestTimeMs =
                    if (turnOffRunnable != null && standbyController.handler.hasCallbacks(turnOffRunnable)) {
                        turnOffRunnable.triggerTime
                    } else {
                        0L
                    }

                // Example: with a turn-off pending at 10:00:00.000 and a wake-up at 09:59:00.000,
                // standby is rescheduled for the alarm.
                if (pendingShutdownRequestTimeMs > 0 && wakeupMs <= pendingShutdownRequestTimeMs + 3) {
                    logInfo("alarm_StandbyController", "reserveStandbyAgain")
                    standbyController.scheduleStandby(
                        (standbyController.pendingTurnOff as StandbyController.TurnOffRunnable).mode,
                        alarmItem,
                    )
                }

                // Example: now is 10:00:30 and the wake-up is 10:00:00; both fall in the same
                // minute, so the notification opens now and no wake-up is reserved.
                if (wakeupMs <= timeMs / MS_MINUTE * MS_MINUTE) {
                    startAlarmNotifyActivity(alarmItem)
                } else {
                    reserveAlarmWakeup(alarmItem.id, wakeupMs)
                }

                return alarmItem
            }

            logInfo(TAG, "$currentTimeLog - couldn't found earliest alarm - alarms:$alarms")
        } else {
            logDebug(TAG, "checkAlarms - has no alarms")
        }

        cancelWakeup()

        return null
    }

    /**
     * For each alarm still due, the wake time is one minute before its next start. An alarm counts
     * as started when the minute of its last start is at or after that wake minute. A started
     * weekly alarm skips ahead by its own duration and takes the following start; any other alarm
     * keeps the same time.
     */
    private fun getNextAlarmData(alarms: SparseArray<AlarmItem>, currentTimeMs: Long): NextAlarmData? {
        var nextAlarmData: NextAlarmData? = null

        for (i in 0 until alarms.size()) {
            val item = alarms.valueAt(i)
            val alarmData = item.alarmData

            if (!alarmData.isDueAt(currentTimeMs)) {
                logInfo(
                    TAG,
                    "getNextAlarmData - already ended alarm - end time: ${AppUtils.formatDateTime(alarmData.endTimeMs)}, " +
                        "std time: ${AppUtils.formatDateTime(currentTimeMs)}",
                )
                continue
            }

            val availableTimeMs = alarmData.getNextStartTimeMs(currentTimeMs)
            val safeWakeupTimeMs = availableTimeMs - MS_MINUTE

            // Example: next start 10:00, so the safe time is 09:59; a last start at 09:59:20 is in
            // the same minute, so the alarm counts as started.
            val isStarted = (alarmData.lastStartedTimeMs / MS_MINUTE) >= (safeWakeupTimeMs / MS_MINUTE)
            val wakeupTimeMs = if (isStarted) {
                logDebug(TAG, "getNextAlarmData - already started - ${item.getSimpleInfo()}, availableTime: ${AppUtils.formatDateTime(availableTimeMs)}")

                if (alarmData.isRepeatWeekly()) {
                    // Example: with end minus start equal to 3,600,000, the search resumes one
                    // hour after this occurrence.
                    val nextWakeupTimeMs = availableTimeMs + (alarmData.endTimeMs - alarmData.startTimeMs)

                    alarmData.getNextStartTimeMs(nextWakeupTimeMs) - MS_MINUTE
                } else {
                    safeWakeupTimeMs
                }
            } else {
                safeWakeupTimeMs
            }

            logInfo(TAG, "getNextAlarmData - ${item.getSimpleInfo()}, wakeupTimeMs: ${AppUtils.formatDateTime(wakeupTimeMs)}")

            // The strict comparison keeps the earlier index on ties; SparseArray orders indices by
            // key, so the lowest id wins.
            if (nextAlarmData == null || wakeupTimeMs < nextAlarmData.wakeupTimeMs) {
                nextAlarmData = NextAlarmData(wakeupTimeMs, item)
            }
        }

        return nextAlarmData
    }

    /**
     * Stores a new alarm or replaces the one with the same id, then re-picks the next wake-up.
     * Returns false while the alarms are not loaded.
     */
    @Synchronized
    fun setAlarm(item: AlarmItem): Boolean {
        val alarms = getAlarms() ?: return false
        val exists = alarms[item.id] != null
        alarms.put(item.id, item)
        logInfo(TAG, "setAlarm - exists:$exists, $item")
        // The database write is only queued here, so it finishes later on the handler thread than
        // the in-memory change and the listener call.
        alarmHandler.sendMessage(alarmHandler.obtainMessage(if (exists) MSG_UPDATE else MSG_INSERT, item))
        if (exists) alarmListener?.onAlarmUpdated(item) else alarmListener?.onAlarmAdded(item)
        checkAlarms()
        return true
    }

    /**
     * Not synchronized. The wake-up is cancelled only when it targets this alarm, and no new one
     * is chosen here; that waits for the next checkAlarms call.
     */
    fun deleteAlarmInternal(alarmId: Int): Boolean {
        val alarms = getAlarms() ?: return false
        logInfo(TAG, "deleteAlarmInternal - alarmId: $alarmId, alarm: ${alarms[alarmId]}")

        val currentWakeupAlarmId = wakeupIntent?.alarmId

        if (currentWakeupAlarmId == alarmId) {
            cancelWakeup()
        }

        alarms.delete(alarmId)
        alarmHandler.sendMessage(alarmHandler.obtainMessage(MSG_DELETE, alarmId))

        return true
    }

    /**
     * MSG_DELETES is queued even when nothing matched; checkAlarms then chooses a wake-up from
     * what is left.
     */
    @Synchronized
    fun deleteAlarms(predicate: (AlarmItem) -> Boolean) {
        val alarms = getAlarms() ?: return
        val alarmIds = ArrayList<Int>()

        alarms.forEach { _, alarmItem ->
            if (predicate(alarmItem)) {
                alarmIds.add(alarmItem.id)
            }
        }

        alarmIds.forEach { alarmId ->
            alarms.delete(alarmId)
        }

        alarmHandler.sendMessage(alarmHandler.obtainMessage(MSG_DELETES, alarmIds))

        checkAlarms()
    }
}
