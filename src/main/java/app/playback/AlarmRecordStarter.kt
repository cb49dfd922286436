/*
 * Decides where an alarm-triggered recording is written, then hands the live channel over to it
 * and starts it on the main thread. The storage check ends in one of three outcomes: no storage
 * (null), storage missing or short of space (empty string), or the selected record path. The
 * main-thread block turns these into codes 1, 2 or 4. In order, it stops any pending recording,
 * switches LiveManager.instance to the alarm's channel, and only then calls startLogicalRecord.
 */
package app.playback

import android.content.Context
import androidx.appcompat.app.StatusTexts
import app.live3.ChannelPlayChecker
import app.live3.LiveManager
import app.notification.ui.SendRecStartCoroutine
import app.screen.Logger2
import app.screen.StorageUtils
import app.storage.StorageManager2
import channel.group.Group
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.live.channel.Channel

/**
 * Starts an alarm recording: picks storage off the main thread, then on the main thread switches
 * the live channel if needed and starts recording. Results other than 1 go to StatusTexts.notifyRecordingFailed; a start
 * sends the recording-start notification.
 */
internal class AlarmRecordStarter(
    private val recordImpl: ExoRecordImpl,
    private val channel: Channel,
    private val group: Group,
    private val context: Context,
    private val alarmItem: AlarmItem,
) {
    suspend fun start() {
        // The storage lookup and its File checks run on the caller's dispatcher; only the
        // LiveManager and recording work below moves to the main thread.
        val recordSelection = StorageUtils.getRecordSelection()
        val storageInfo = app.screen.StorageUtils.findStorage(
            StorageManager2.InstanceHolder.instance.storageInfos, recordSelection)
        val sb = StringBuilder("getAlarmRecordPath- ")
        // Null means no mounted storage and skips reporting, while an empty string means the
        // storage failed a check and becomes code 4. The checks use storageInfo.path, but the
        // returned path is recordSelection.path.
        val path = when (storageInfo) {
            null -> {
                sb.append(" - has no mounted storage")
                null
            }
            else -> {
                val storage = File(storageInfo.path)
                sb.append("$storage")
                when (storage.exists()) {
                    false -> {
                        sb.append(" - file does not exist")
                        ""
                    }
                    // At least 512 MiB must be free
                    else -> when (storage.freeSpace >= 536870912L) {
                        true -> recordSelection.path
                        false -> {
                            sb.append(" - not enough space - total:${storage.totalSpace}, usable:${storage.usableSpace}, free:${storage.freeSpace}")
                            ""
                        }
                    }
                }
            }
        }
        // The builder gathers every step taken, so one log line explains the chosen outcome.
        Logger2.logInfo("ExoRecordImpl", sb.toString())

        withContext(Dispatchers.Main) {
            // A null path ends here, so StatusTexts.notifyRecordingFailed is never called for it.
            val path = path ?: return@withContext
            // 1 means the recording started; any other code is reported
            val result: Int = when (path.isEmpty()) {
                // 4 reports a missing storage directory or less than 512 MiB free.
                true -> 4
                false -> {
                    // When hasPendingUpdate is true, recordImpl is told ALARM_START before any
                    // channel change, so the alarm's recording takes over.
                    if (recordImpl.hasPendingUpdate()) {
                        recordImpl.onEventReceived(RecordStopReason.ALARM_START)
                    }
                    val alarmItem = alarmItem
                    val storageRecordPath = path
                    val liveMgr2 = LiveManager.instance
                    val tvChannel = liveMgr2.liveInfo.channel
                    // Compares by reference. Any other channel object stops PiP and the search
                    // preview.
                    if (channel !== tvChannel) {
                        if (liveMgr2.hasPip()) {
                            liveMgr2.stopPip()
                        }
                        liveMgr2.serverRegistry.stop()
                    }

                    // Only a channel that isCompatible rejects against the live one forces a
                    // switch; with no player channel the live info is changed instead of zapping.
                    if (!ChannelPlayChecker.TnChannelRules.isCompatible(tvChannel, channel)) {
                        Logger2.logInfo("LiveMgr", "onStartAlarmRecord - force change live channel info")
                        when (liveMgr2.player?.channel) {
                            null -> liveMgr2.changeLiveInfo(channel, group)
                            else -> liveMgr2.changeChannel(channel, group)
                        }
                    }

                    val startTimeAlarm = System.currentTimeMillis()
                    val alarmData = alarmItem.alarmData
                    val programName: String = alarmData.eventName
                    // Example: a 20:00 to 21:00 alarm starting at 20:10 gives a duration of
                    // 3,600,000 ms and a passedTime of 600,000 ms, so 3,000,000 ms are recorded.
                    // passedSec truncates, so starting less than one second late keeps the full
                    // duration.
                    val duration = alarmData.endTimeMs - alarmData.startTimeMs
                    val passedTime = startTimeAlarm - alarmData.getOtherDateStartTimeMs(startTimeAlarm)
                    val passedSec = (passedTime / 1000)
                    val restDuration: Long = if (passedSec > 0) duration - passedTime else duration
                    val isSuccess: Boolean = recordImpl.startLogicalRecord(context, storageRecordPath, channel, programName, startTimeAlarm, restDuration, alarmItem, alarmItem.epg)
                    // 2 means startLogicalRecord returned false.
                    if (isSuccess) 1 else 2
                }
            }
            if (result != 1) {
                StatusTexts.notifyRecordingFailed(result, context, alarmItem)
            } else {
                SendRecStartCoroutine(alarmItem, context)
            }
        }
    }
}
