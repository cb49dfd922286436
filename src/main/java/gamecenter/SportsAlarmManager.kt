/*
 * Keeps one process-wide link to the sports alarm service and relays its alarm events to
 * registered screen listeners. tryBind only starts the service. Once the connection callback
 * delivers the binder, the service field is set, the service's listener is pointed at this
 * object's relay, and message 2001 is posted to its handler. The first onAlarmsChanged after that
 * marks the manager bound and fires onConnected, while a disconnect clears the flag and fires
 * onDisconnected. The lookup and removal methods edit the service's dayAlarms list directly and
 * then ask it to reschedule, so they need the service field set first.
 */
package gamecenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.di.MolBinder
import debuglog.DebugLog
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService.SportsAlarmItem as AlarmItem2
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService.DayAlarmData as DayAlarm
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService.AlarmListener as Listener
import java.util.concurrent.CopyOnWriteArrayList

object SportsAlarmManager : MolBinder() {

    /**
     * Set true only by the first onAlarmsChanged after connecting, not by onServiceConnected
     * itself, and cleared on disconnect; isBound reports it.
     */
    var bound: Boolean = false
    /**
     * Copy-on-write, so each forEach dispatch walks a snapshot and listeners added or removed
     * during a callback do not disturb it.
     */
    val listeners4: CopyOnWriteArrayList<Listener2> = CopyOnWriteArrayList()

    /** The alarm listeners (listeners4) under the name screens use. */
    @get:JvmName("getAlarmListeners")
    val listeners: CopyOnWriteArrayList<Listener2>
        get() = listeners4
    /**
     * lateinit: reading it before onServiceConnected has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: SportsAlarmService

    val listener: Listener = object : Listener {
        override fun onAlarmInserted(
            time: Long,
            alarm: AlarmItem2,
            alarmId: Int
        ) {
            listeners4.forEach { it.onAlarmAdded(time, alarm, alarmId) }
        }

        override fun onAlarmsDeleted(list: ArrayList<AlarmItem2>) {
            listeners4.forEach { it.onAlarmCanceled(list) }
        }

        override fun onAlarmsChanged() {
            if (!bound) {
                bound = true
                getListeners().forEach { it?.onConnected() }
            }
        }
    }

    override fun getTag(): String {
        return "SportsAlarmMgr"
    }

    override fun isBound(): Boolean {
        return bound
    }

    val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            DebugLog.logDebug("SportsAlarmMgr", "onServiceConnected")
            service = (binder as SportsAlarmService.AlarmBinder).service
            service.listener = SportsAlarmManager.listener
            service.handler.sendEmptyMessage(2001)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
            getListeners().forEach {
                it?.onDisconnected()
            }
        }
    }

    /**
     * Returns true as soon as startService returns without throwing; a null context fails at !!
     * and, like any other exception, yields false.
     */
    override fun tryBind(context: Context?): Boolean {
        return try {
            DebugLog.logDebug("SportsAlarmMgr", "bind")
            context!!.startService(Intent(context, SportsAlarmService::class.java))
            true
        } catch (e: Exception) {
            false
        }
    }

    // Find alarm with id
    fun hasAlarm(alarmId: Int): Boolean {
        val sas = service
        return sas.dayAlarms.any { day -> day.alarms.any { it.alarm.alarmId == alarmId } }
    }

    /**
     * Removes only the first match. Listeners are notified before the item leaves its day, then
     * its pending intent is cancelled and the day is dropped if now empty. Rescheduling and
     * message 2003 with the id follow even when nothing matched.
     */
    fun removeAlarm(alarmId: Int) {
        val sas = service
        for (dayAlarm in sas.dayAlarms) {
            val item = dayAlarm.alarms.find { it2 -> it2.alarm.alarmId == alarmId }
            if (item != null) {
                sas.listener?.onAlarmsDeleted(java.util.ArrayList<AlarmItem2>().apply { add(item) })
                dayAlarm.alarms.remove(item)
                sas.alarmMgr.cancel(sas.createAlarmPendingIntent(alarmId))
                if (dayAlarm.alarms.isEmpty()) {
                    sas.dayAlarms.remove(dayAlarm)
                }
                break
            }
        }
        sas.scheduleNextAlarm()
        sas.handler.sendMessage(sas.handler.obtainMessage(2003, alarmId))
    }

    /**
     * Each id removes at most one item per day. All removed items go out in one onAlarmsDeleted
     * call, even when the list is empty, and pending intents are cancelled for every given id,
     * found or not.
     */
    fun removeAlarms(alarmIds: ArrayList<Int>) {
        val sas = service
        val removed = ArrayList<AlarmItem2>()
        for (item in sas.dayAlarms) {
            for (it in alarmIds) {
                val item2 = item.alarms.find { alarm2 -> alarm2.alarm.alarmId == it }
                if (item2 != null) {
                    removed.add(item2)
                    item.alarms.remove(item2)
                }
            }
        }
        sas.listener?.onAlarmsDeleted(removed)
        sas.dayAlarms.removeIf { it.alarms.isEmpty() }
        for (it in alarmIds) {
            sas.alarmMgr.cancel(sas.createAlarmPendingIntent(it))
        }
        sas.scheduleNextAlarm()
        sas.handler.sendMessage(sas.handler.obtainMessage(2004, alarmIds))
    }

    // Find the alarms of the current day
    fun findCurrentAlarm(): DayAlarm? {
        // deleteInvalidAlarms edits the list before the lookup, which needs dateTimeMs to equal
        // toDayStartMs of the current time exactly; returns null when no day matches.
        val sas = service
        sas.deleteInvalidAlarms()
        return sas.dayAlarms.find { it.dateTimeMs == SportsAlarmService.toDayStartMs(System.currentTimeMillis()) }
    }

    fun addListener(listener: Listener2) {
        if (!listeners4.contains(listener)) {
            listeners4.add(listener)
        }
    }

    interface Listener2 {
        fun onAlarmCanceled(removedAlarms: ArrayList<AlarmItem2>)
        fun onAlarmAdded(dayTime: Long, alarmItem: AlarmItem2, position: Int)
    }
}
