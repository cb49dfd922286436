/*
 * Runs one timed recording session at a time. startLogicalRecord prepares a Recordings folder, a
 * uniquely named slot directory and an _info.json file, may reserve a tuner slot, then starts a
 * LogicalRecorder timer and RealRecorder. The timer counts elapsed seconds, treats seconds where
 * the reported real duration did not grow as paused, notifies listeners each second and stops at
 * the end time or duration. RealRecorder makes the zapper record the session's channel: in
 * foreground if the player shows it, otherwise in background from a URL requested through
 * UrlRequester, retrying every 5 s until the zapper reports 1 or -100. Zapper callbacks feed
 * durations, errors and event messages into the timer. Every stop goes through stopLogicalRecord,
 * which reports totals to all listeners and clears the shared logicalRecorder field.
 */
package app.playback

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.StatusTexts
import app.debug.TraceLogger
import app.live2.LiveViewMode
import app.live3.LiveManager
import app.live3.UrlRequester
import app.notification.ui.RecStopNotifier
import app.playback2.RecordEventListener
import app.playback2.RecordPlayListener
import app.playback2.RecordingStatus
import app.prefs.Preferences
import app.screen.Logger2
import app.service.FormulerServiceHelper
import app.tuner.Country
import app.tuner.SlotChannelFilter
import app.tuner.TunerManager
import com.google.gson.Gson
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.AppUtils
import kotlinx.coroutines.Dispatchers
import player.LivePlayer
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.player.pvr.RecInfoData
import app.live.group.TnServer
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mytvonline.live.zapper.ChannelZapper

/**
 * zapper is handed to RealRecorder, and its callback is replaced in init. liveExoInfo reports the
 * channel the player currently shows, which decides between foreground and background recording.
 */
class ExoRecordImpl(zapper: ChannelZapper, private val liveExoInfo: ChannelSource)
    : RecordEventListener {

    /**
     * Holds the single active session and is null when idle. startLogicalRecord replaces it and
     * stopLogicalRecord clears it. getSelectedItem, hasPendingUpdate, getCurrentChannel, the timer
     * and the zapper callbacks all read it.
     */
    private var logicalRecorder: LogicalRecorder? = null

    /**
     * Copy-on-write lets listeners be added or removed while the per-second ticks or the stop
     * report iterate the list. The first entry is always the notification listener added in init.
     */
    private val listeners = CopyOnWriteArrayList<RecordPlayListener>()

    /**
     * Created with the object, so its zapperListener and urlListener exist before init installs
     * them.
     */
    private val realRecorder = RealRecorder(zapper)

    /** The player this recorder reaches for its playback and service; set by that player. */
    var watcher: RecordWatcher?
        get() = realRecorder.watcher
        set(value) {
            // The getter and setter read and write the same field in realRecorder, which its
            // callbacks cast to LivePlayer.Watcher.
            realRecorder.watcher = value
        }

    /**
     * RealRecorder compares this channel with the session's channel. It uses object equality to
     * pick startRecord and uid equality to refuse background recording.
     */
    interface ChannelSource {
        fun getCurrentChannel(): Channel?
    }

    /**
     * Describes one paused span, counted in seconds since the session started. endTimeSec is
     * mutable so that onTick can extend the open span. The span's length is endTimeSec -
     * startTimeSec, so a pause seen in only one second counts as 0 s.
     */
    data class RecPausedData(
        val startTimeSec: Int,
        var endTimeSec: Int
    )

    /**
     * The zapper callback must be set before any recording starts, because every real-recording
     * event reaches logicalRecorder only through realRecorder.zapperListener.
     */
    init {
        zapper.zapperCallback = realRecorder.zapperListener
        // A recording with an alarm item sends the recording-end notification from its stop event.
        listeners.add(object : RecordPlayListener {
            // Runs on each stop report. Sessions without an alarm item return at once. Otherwise
            // the notifier runs on the IO dispatcher with the real duration, paused spans, errors
            // and event messages.
            override fun onSearchRequested(status: RecordingStatus, path: String, reason: RecordStopReason, elapsedSec: Int,
                realRecDurationSec: Int, pausedSec: Int, pausedList: ArrayList<Pair<Int, Int>>,
                errorList: ArrayList<Pair<Int, Int>>, exoEventMsgList: ArrayList<Pair<String, String>>) {
                val alarmItem = status.alarmItem ?: return
                CoroutineScope(Dispatchers.IO).launch {
                    RecStopNotifier(realRecDurationSec, path, zapper.context, alarmItem, reason, alarmItem.id.toLong(),
                        status.channel.uid.serverId, status.kind, pausedList, errorList, exoEventMsgList).run()
                }
            }
        })
    }

    /**
     * Reflects only the zapper's foreground or background recording flag, not whether a logical
     * session exists.
     */
    fun isRealRecording(): Boolean {
        return realRecorder.isZapperActive()
    }

    /**
     * The start itself runs in an IO coroutine, so this returns before the recording starts. Any
     * other outcome reports failure with its code. For example, an unknown channelUid keeps the
     * initial 5.
     */
    override fun showAlarm(context: Context, alarmItem: AlarmItem) {
        Logger2.logInfo("ExoRecordImpl", "startAlarmRecord - $alarmItem")

        // 1: started, 5: no channel, 6: no channel group, 7: channel group hidden
        var resultId = 5
        val liveManager = LiveManager.getInstance()
        val channel = liveManager.getChannel(alarmItem.channelUid)
        if (channel != null) {
            val group = liveManager.channelMgr.getGroup(channel.toChannelKey())
            if (group != null) {
                if (group.isShown()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        AlarmRecordStarter(this@ExoRecordImpl, channel, group, context, alarmItem).start()
                    }
                    // 1 only means the start was dispatched to the coroutine, which reports its
                    // own failures.
                    resultId = 1
                } else {
                    resultId = 7
                }
            } else {
                resultId = 6
            }
        }
        if (resultId != 1) {
            StatusTexts.notifyRecordingFailed(resultId, context, alarmItem)
        }
    }

    /**
     * Starts a recording now, with no alarm item, and returns startLogicalRecord's result. The
     * preference counter is raised before that call, so it also grows when the start returns
     * false.
     */
    override fun onProgramSelected(
        context: LiveActivity,
        usbPath: String,
        channel: Channel,
        eventName: String, durationMs: Long,
        epg: Epg?
    ): Boolean {
        Logger2.logInfo("ExoRecordImpl", "startRecord - $channel, epg:$epg")
        Preferences.putInt(
            Preferences.getInt(0, "pref_report_normal_recording_count") + 1,
            "pref_report_normal_recording_count"
        )
        return startLogicalRecord(
            context, usbPath, channel,
            eventName, System.currentTimeMillis(), durationMs, null, epg
        )
    }

    /**
     * Always ends with zapper.stopRecord, even when no session exists. With a session, it first
     * releases the RECORD tuner slot for a TnChannel, then reports the stop. The timer (TIMES_UP)
     * and RealRecorder (FORBIDDEN_STREAM, INVALID_ALARM_CHANNEL) call it as well.
     */
    override fun onEventReceived(reason: RecordStopReason) {
        val recData = logicalRecorder?.recData
        if (recData != null) {
            if (recData.channel is TnChannel) {
                val tunerManager = TunerManager.instance
                TraceLogger.log("TunerMgr", "removeRecordSlot")
                tunerManager.slots.removeSlot(LiveViewMode.RECORD)
            }
            stopLogicalRecord(reason)
        } else {
            Logger2.logInfo("ExoRecordImpl", "stopRecord - $reason - not currently logical recording")
        }
        Logger2.logInfo(realRecorder.logTag, "stopRecord")
        realRecorder.zapper.stopRecord()
    }

    override fun getSelectedItem(): RecordingStatus? {
        return logicalRecorder?.recData
    }

    /**
     * True from a successful startLogicalRecord until stopLogicalRecord clears the field.
     */
    override fun hasPendingUpdate(): Boolean {
        return logicalRecorder != null
    }

    override fun getCurrentChannel(): Channel? {
        return logicalRecorder?.recData?.channel
    }

    /**
     * Replaces the running session's duration and recomputes its end from the unchanged start
     * time. requireNotNull throws IllegalArgumentException when no session exists. Example: start
     * 1,000,000 ms and 30 h requested gives a duration of 86,400,000 ms and an end of 87,400,000
     * ms. The next tick applies the new limits.
     */
    override fun getItemById(durationMs: Long): RecordingStatus {
        Logger2.logInfo("ExoRecordImpl", "setRecordDuration - durationMs:$durationMs")
        val recData = requireNotNull(logicalRecorder).recData
        recData.durationMs = durationMs

        // 24시간 초과 시 강제로 24시간으로 고정
        if (durationMs > 60 * 60 * 1000 * 24) {
            recData.durationMs = 60 * 60 * 1000 * 24.toLong()
        }

        recData.endTimeMs = recData.startTimeMs + recData.durationMs
        return recData
    }

    override fun removeTrackListener(listener: RecordPlayListener) {
        listeners.remove(listener)
    }

    /**
     * A listener already in the list is not added twice, so it gets each event once.
     */
    override fun addTrackListener(listener: RecordPlayListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Resolves <usbPath>/Recordings. A newly created directory gets read, write and execute
     * permission for all users, not just the owner. Returns null only when the directory is
     * missing and mkdirs fails.
     */
    private fun getRecRootDirectory(usbPath: String): File? {
        val directory = File("$usbPath/", "Recordings")
        Logger2.logInfo("ExoRecordImpl", "getRecRootDirectory - directoryPath:${directory.path}")
        var exists = directory.exists()
        if (!exists) {
            exists = directory.mkdirs()
            if (exists) {
                directory.setReadable(true, false)
                directory.setWritable(true, false)
                directory.setExecutable(true, false)
                Logger2.logInfo("ExoRecordImpl", "getRecRootDirectory - directory created")
            } else {
                Logger2.logWarning("ExoRecordImpl", "getRecRootDirectory - create directory failed")
            }
        }
        return if (exists) directory else null
    }

    // Builds a file-system safe directory name; repeated names get a "_<n>" suffix.
    private fun createSlotName(recRootDir: File, name: String): String {
        // Turns each of the characters \ / : * ? " < > | into '_' and trims the result. A trailing
        // dot gets '_' appended. For example, "News: Late." becomes "News_ Late._".
        var baseName = Regex("[\\\\/:*?\"<>|]").replace(name, "_").trim()
        if (baseName.endsWith('.')) {
            baseName += '_'
        }

        // listFiles gives null when the root is not a readable directory. Both null and an empty
        // folder mean the base name is free.
        val children = recRootDir.listFiles()
        if (children == null || children.isEmpty()) {
            return baseName
        }

        // Keeps every existing name that starts with baseName and sorts them by getSlotIndex, so
        // the last element has the highest index. Example: News, News_1 and News_3 give indices 0,
        // 1 and 3.
        val files = Arrays.stream(children)
            .filter { it.name.startsWith(baseName) }
            .map { it.name }
            .sorted { first, second ->
                getSlotIndex(first, baseName).compareTo(getSlotIndex(second, baseName))
            }
            .collect(Collectors.toList())
        if (files.isEmpty()) {
            return baseName
        }
        // Returns one above the highest index found. With News, News_1 and News_3 the result is
        // News_4. With only News the result is News_1.
        return StringBuilder().append(baseName).append('_')
            .append(getSlotIndex(files.get(files.size - 1), baseName) + 1).toString()
    }

    /**
     * Writes _info.json into the recording directory as a Gson-serialized RecInfoData. It holds
     * the slot name, start time, channel name, logo URI, the EPG description or the no_information
     * string, and the lock flag. Returns null when createNewFile returns false, which includes a
     * file that already exists, when it throws, or when the write fails.
     */
    private fun createRecInfoFile(
        context: Context, recDir: File, channel: Channel,
        startTimeMs: Long, slotName: String, epg: Epg?
    ): File? {
        val recInfoFile = File(recDir, "_info.json")
        val created = try {
            recInfoFile.createNewFile()
        } catch (e: Exception) {
            Logger2.logError2(
                "ExoRecordImpl",
                "createRecInfoFile - catch Exception - file:$recInfoFile, message:${e.message}"
            )
            false
        }
        if (!created) {
            return null
        }

        val writer = BufferedWriter(FileWriter(recInfoFile))
        val gson = Gson()
        val channelName = channel.name
        val channelInfo = LiveManager.getChannelLogoUri(channel)
        val description = epg?.description
            ?: context.getString(R.string.no_information)
        // Uses the same blocked-or-locked test as startLogicalRecord's RecordingStatus, so the
        // info file and the session agree.
        val locked = channel.isBlocked() || channel.isLocked
        try {
            writer.write(
                gson.toJson(
                    RecInfoData(slotName, startTimeMs, channelName, channelInfo, description, locked)
                )
            )
        } catch (e: IOException) {
            Logger2.logError2("ExoRecordImpl", "createRecInfoFile - write failed - file:$recInfoFile, message:${e.message}")
            // Closes after a failed write and ignores any close error. The file created above
            // stays on disk, but null makes startLogicalRecord give up.
            try {
                writer.close()
            } catch (ignored: IOException) {
            }
            return null
        }
        try {
            // A failed close is only logged. The file is still returned and the recording
            // proceeds.
            writer.close()
        } catch (e: IOException) {
            Logger2.logInfo("ExoRecordImpl", "createRecInfoFile - catch IOException. maybe ntfs storage")
        }
        return recInfoFile
    }

    /**
     * Any missing step (root folder, slot directory from LivePlayer.createRecordDirectory, or info
     * file) logs a warning and returns false with no change to the current session. On success it
     * reserves a tuner slot if needed, replaces the timer, sends onItemSelected to each listener
     * and starts RealRecorder.
     */
    fun startLogicalRecord(
        context: Context, usbPath: String, channel: Channel,
        name: String, startTimeMs: Long, durationMs: Long,
        upcomingItem: AlarmItem?,
        epg: Epg?
    ): Boolean {
        val recRootDir = getRecRootDirectory(usbPath)
        if (recRootDir != null) {
            val slotName = createSlotName(recRootDir, name)
            val recDir = LivePlayer.createRecordDirectory(recRootDir, slotName)

            if (recDir != null) {
                val recInfoFile = createRecInfoFile(context, recDir, channel, startTimeMs, slotName, epg)
                if (recInfoFile != null) {
                    val locked = channel.isLocked || channel.isBlocked()
                    val recData = RecordingStatus(startTimeMs, durationMs,
                        channel, locked, recDir, upcomingItem)
                    Logger2.logInfo("ExoRecordImpl", "startLogicalRec - recInfoFile:$recInfoFile, $recData")

                    val tunerChannel = recData.channel
                    if (tunerChannel is TnChannel) {
                        val tunerManager = TunerManager.instance
                        // For a TnChannel, the server of its uid is expected to be a TnServer; the
                        // cast throws otherwise. The country is then looked up from that server's
                        // id.
                        val server =
                            LiveManager.getInstance().getServer(channel.uid.serverId) as TnServer
                        val country = Country.CountryLookup.fromCode(server.serverId)
                        val freq = TunerManager.getFreqChannel(tunerChannel, country)
                        // Without a frequency for that country, no tuner slot is reserved, but the
                        // recording still starts.
                        if (freq != null) {
                            val tuner = tunerManager.slots.acquireTuner(
                                LiveViewMode.RECORD, tunerChannel, freq,
                                TunerManager.isDualTuner
                            )
                            // Passes the existing slot's port if this tuner already carries the
                            // channel, otherwise null.
                            val slot = tuner.findSlot(SlotChannelFilter(tunerChannel))
                            tuner.addSlot(LiveViewMode.RECORD, tunerChannel, slot?.port)
                        } else {
                            Logger2.logError2("TunerMgr", "invalid country:$country")
                        }
                    }

                    // A previous session's timer stops without an onSearchRequested report, so
                    // listeners only see the new onItemSelected.
                    logicalRecorder?.cancel()

                    val recorder = LogicalRecorder(recData)
                    recorder.start()
                    // The field must be set before startWatching, because run() and the URL
                    // callbacks do nothing without a session.
                    logicalRecorder = recorder

                    for (listener in listeners) {
                        listener.onItemSelected(recData)
                    }

                    // Makes the first recording attempt at once. Failures retry every 5 s on the
                    // main looper.
                    realRecorder.startWatching()
                    return true
                }
                Logger2.logWarning("ExoRecordImpl", "startLogicalRec - invalid recInfoFile")
            } else {
                Logger2.logWarning("ExoRecordImpl", "startLogicalRec - invalid record directory")
            }
        } else {
            Logger2.logWarning("ExoRecordImpl", "startLogicalRec - invalid record root directory")
        }
        return false
    }

    /**
     * Stops URL watching and pending retries, then cancels the timer, then reports to each
     * listener. The report holds the session's directory path, elapsed seconds, real recorded
     * seconds, total paused seconds, the paused spans as (start, end) pairs, and the error and
     * event lists. requireNotNull throws if no session exists, so both callers check first.
     */
    private fun stopLogicalRecord(reason: RecordStopReason) {
        Logger2.logInfo(
            "ExoRecordImpl",
            "stopLogicalRecord - reason:$reason, $logicalRecorder, " +
                    "realRecPausedTimeSecList:${logicalRecorder?.pausedList}"
        )

        realRecorder.stopWatching()
        val recorder = requireNotNull(logicalRecorder) { "logicalRecorder must not be null" }
        recorder.cancel()

        for (listener in listeners) {
            val recData = recorder.recData
            val path = recData.file.path
            val elapsedSec = recorder.elapsedSec
            // Truncates to whole seconds. For example, 125,700 ms is reported as 125.
            val realRecDurationSec = (recorder.realRecDurationMs / 1000).toInt()

            val pausedList = recorder.pausedList
            val sumOfRealRecPausedDurationSec = getSumOfDurationSec(pausedList)
            // Rebuilt inside the loop, so each listener gets its own list of pairs.
            val pausedTimeSecList = ArrayList<Pair<Int, Int>>()
            for (data in pausedList) {
                pausedTimeSecList.add(Pair(data.startTimeSec, data.endTimeSec))
            }

            listener.onSearchRequested(
                recData, path, reason, elapsedSec, realRecDurationSec,
                sumOfRealRecPausedDurationSec, pausedTimeSecList,
                recorder.errorList, recorder.exoEventMsgList
            )
        }
        // Cleared only after all listeners have read recData. From here on, hasPendingUpdate is
        // false.
        logicalRecorder = null
    }

    /**
     * A total of Long.MAX_VALUE means the timer never finishes in practice, so cancel() is its
     * only end. A 499 ms interval gives about two ticks per second. Being inner, it reaches the
     * outer listeners and onEventReceived.
     */
    private inner class LogicalRecorder(val recData: RecordingStatus)
        : CountDownTimer(Long.MAX_VALUE, 499) {

        val logTag = "ExoRecordImpl_LogicalRecorder"

        /**
         * Collects spans during which the real duration did not grow, in the order they began.
         */
        val pausedList = ArrayList<RecPausedData>()

        /**
         * Holds pairs of (errorCode, elapsedSec) added by onErrorRecording.
         */
        val errorList = ArrayList<Pair<Int, Int>>()

        /**
         * Holds pairs of (recordKey, message) added by onEventMessage.
         */
        val exoEventMsgList = ArrayList<Pair<String, String>>()

        /**
         * Uses whole seconds of the monotonic clock, so wall-clock changes don't alter the elapsed
         * count or the duration check.
         */
        private val startElapsedSec = (SystemClock.elapsedRealtime() / 1000).toInt()

        /**
         * Records the real duration seen at the last second boundary. A value that has not grown
         * by the next boundary marks that second as paused.
         */
        private var lastCheckedRealRecDurationMs = 0L

        /**
         * Holds the paused span that is still open. It is null while the real duration keeps
         * growing.
         */
        private var realRecPausedData: RecPausedData? = null
        var elapsedSec: Int = 0
        /**
         * Set only by onRecordingStatusUpdated in mode 2. It stays 0 until the first update, so
         * the opening seconds count as paused.
         */
        var realRecDurationMs: Long = 0

        /**
         * Work runs only when the whole-second count changes, so the twice-per-second ticks yield
         * one pass per second.
         */
        override fun onTick(millisUntilFinished: Long) {
            val currElapsedTimeSec = ((SystemClock.elapsedRealtime() / 1000).toInt() - startElapsedSec)
            if (elapsedSec != currElapsedTimeSec) {
                elapsedSec = currElapsedTimeSec
                // Example: real duration 10,000 and then 11,000 ms means this second was
                // recording, and any open span closes. If it stays at 11,000, elapsed 12 opens the
                // span (12,12), and the next second makes it (12,13), counting 1 s.
                if (lastCheckedRealRecDurationMs < realRecDurationMs) {
                    // not paused

                    realRecPausedData = null
                    lastCheckedRealRecDurationMs = realRecDurationMs
                } else {
                    // paused. realRecDurationMs didn't changed since last second

                    val data = realRecPausedData
                    if (data == null) {
                        RecPausedData(currElapsedTimeSec, currElapsedTimeSec).let {
                            realRecPausedData = it
                            pausedList.add(it)
                        }
                    } else {
                        data.endTimeSec = currElapsedTimeSec
                    }
                }

                // Logs the full state every fifth second.
                if (currElapsedTimeSec % 5 == 0) {
                    Logger2.logInfo(logTag, "handleRecTime - $this")
                }
                // Each listener gets the elapsed seconds once per second.
                for (listener in listeners) {
                    listener.onIndexSelected(currElapsedTimeSec, recData)
                }

                // Compares whole minutes of wall-clock time. An end of 10:30:20 stops during the
                // 10:31 minute, not at 10:30:20.
                val isTimeOver =
                    (recData.endTimeMs / (60 * 1000)) < (System.currentTimeMillis() / (60 * 1000))
                // Compares whole seconds of monotonic time. A duration of 3,600,000 ms stops when
                // elapsed reaches 3600.
                val isDurationOver =
                    (recData.durationMs / 1000).toInt() <= currElapsedTimeSec

                if (isTimeOver || isDurationOver) {
                    Logger2.logInfo(
                        logTag, "onTick - stop record - " +
                        "isTimeOver:$isTimeOver, " +
                        "isDurationOver: $isDurationOver, " +
                        "start time: ${AppUtils.formatDateTime(recData.startTimeMs)}, " +
                        "end time: ${AppUtils.formatDateTime(recData.endTimeMs)}, " +
                        "duration sec:${(recData.durationMs / 1000).toInt()}, " +
                        "elapsed time sec:$currElapsedTimeSec, " +
                        "system time: ${AppUtils.formatDateTime(System.currentTimeMillis())}"
                    )
                    // Stops through the same path as an external stop, which also releases the
                    // tuner slot and stops the zapper.
                    onEventReceived(RecordStopReason.TIMES_UP)
                }
            }
        }

        /**
         * Left empty because the Long.MAX_VALUE total keeps the timer from finishing.
         */
        override fun onFinish() {

        }

        /**
         * Used by the five-second log and by RealRecorder.run's log. The error list uses
         * ErrorReasonFormatter and the event list uses PathMessageFormatter.
         */
        override fun toString(): String {
            return "RecProfiler[" +
                    "channel name:${recData.channel.name}, " +
                    "elapsed duration sec:$elapsedSec, " +
                    "real rec duration sec:${realRecDurationMs / 1000}, " +
                    "paused real rec duration sec:${getSumOfDurationSec(pausedList)}, " +
                    "pause time sec list size:${pausedList.size}, " +
                    "error list:${errorList.formatPairs(ErrorReasonFormatter)}, " +
                    "exo event msg list:${exoEventMsgList.formatPairs(PathMessageFormatter)}" +
                    "/////////////, " +
                    "start elapsed sec:$startElapsedSec, " +
                    "lastCheckedRealRecDurationMs:$lastCheckedRealRecDurationMs, " +
                    "realRecPausedData:$realRecPausedData" +
                    "]"
        }
    }

    /**
     * An empty type. Every use casts it to LivePlayer.Watcher, so an assigned watcher of another
     * class makes those callbacks throw ClassCastException.
     */
    interface RecordWatcher

    /**
     * Is a Runnable so the handler can repost the same instance for retries. Every post is
     * preceded by removeCallbacksAndMessages(null), which keeps at most one retry pending.
     */
    private inner class RealRecorder(val zapper: ChannelZapper) : Runnable {

        val logTag = "ExoRecordImpl_RealRecorder"

        /**
         * Posted retries, and so run(), execute on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Receives the results of monitor.requestUrl issued by run().
         */
        val urlListener = object : UrlRequester.UrlRequestListener {

            // Acts only while a session exists, the zapper is not yet recording, and the URL
            // belongs to the session's channel. If the player now shows that channel, it records
            // through the player. Otherwise it records in background from the URL.
            override fun onUrl(channel: Channel?, url: String) {
                Logger2.logInfo(logTag, "onNotifyUrl - $channel")

                runIfRecording { recData ->
                    if (channel == recData.channel) {

                        val isFg = channel == liveExoInfo.getCurrentChannel()

                        if (isFg) {
                            // Already in foreground

                            Logger2.logInfo(logTag, "onNotifyUrl - foreground record")
                            startRecordingOnZapper(recData)
                        } else {
                            Logger2.logInfo(logTag, "onNotifyUrl - background record")

                            with(this@ExoRecordImpl) {
                                val playerChannel = liveExoInfo.getCurrentChannel()
                                // Uses uid equality, unlike the object equality above. A different
                                // Channel object with the same uid stops the session with
                                // INVALID_ALARM_CHANNEL.
                                if (playerChannel?.uid == recData.channel.uid) {
                                    Logger2.logInfo(logTag, "startRecordBg - invalid condition")
                                    onEventReceived(RecordStopReason.INVALID_ALARM_CHANNEL)
                                } else {
                                    val recordingPath = recData.file.path
                                    val channelUid = recData.channel.uid
                                    val detectKey = channelUid.toString()
                                    val locked = recData.isLocked
                                    val channelName: String = recData.channel.name

                                    // Handles return values the same way as
                                    // startRecordingOnZapper. -100 stops the session as
                                    // FORBIDDEN_STREAM, 1 ends watching, and any other value
                                    // retries run() after 5 s.
                                    val errCode = zapper.startBgRecording(url, recordingPath,
                                        detectKey, locked, channelName)
                                    Logger2.logInfo(logTag, "startRecordBg - ret:$errCode, $recData")
                                    if (errCode != -100) {
                                        if (errCode != 1) {
                                            handler.removeCallbacksAndMessages(null)
                                            handler.postDelayed(this@RealRecorder, 5000)
                                        } else {
                                            stopWatching()
                                        }
                                    } else {
                                        onEventReceived(RecordStopReason.FORBIDDEN_STREAM)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // For the session's channel, while the zapper is not recording, this drops any pending
            // retry and retries run() after 5 s.
            override fun onReady(channel: Channel?) {
                Logger2.logInfo(logTag, "onNotifyUrlInvalid - $channel, is real rec:${isZapperActive()}")

                runIfRecording { recData ->
                    if (channel == recData.channel) {
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(this@RealRecorder, 5000)
                    }
                }
            }

        }

        /**
         * The RECORD-mode URL source. startWatching adds urlListener and starts it, and
         * stopWatching removes the listener and stops it.
         */
        private val monitor = UrlRequester(logTag, LiveViewMode.RECORD)

        /**
         * Installed on the zapper in init. Apart from onStopRecordRequested, these callbacks write
         * into whatever logicalRecorder is current.
         */
        val zapperListener = object : ChannelZapper.ZapperCallback {
            override fun onReady() {
                Logger2.logInfo(logTag, "onReady")
                // With a watcher set, the owning player's prefsListener is registered with
                // Preferences. Without one, nothing happens.
                watcher?.let {
                    (it as LivePlayer.Watcher).run {
                        owner.run {
                            Preferences.registerListener(prefsListener)
                        }
                    }
                }
            }

            override fun onPlaybackPositionChanged() {

            }

            // Each error schedules another start attempt after 5 s, and the attempt does nothing
            // without a session. With a session, the error is stored with its elapsed second. In
            // mode 2, error code 5 stops the session as FORBIDDEN_STREAM.
            override fun onErrorRecording(
                recordKey: String,
                recordType: Int,
                errorCode: Int,
                isBg: Boolean
            ) {
                val recordMode = recordModeOf(recordType)

                Logger2.logInfo(
                    logTag, "onErrorRecording - " +
                            "mode:${AppUtils.recordingModeName(recordMode)}, " +
                            "error type: $errorCode, " +
                            "recordKey:$recordKey, " +
                            "isBg:$isBg, " +
                            "recData:${logicalRecorder?.recData}"
                )
                startWatchingDelayed()

                logicalRecorder?.let {
                    it.errorList.add(Pair(errorCode, it.elapsedSec))
                    Logger2.logInfo(
                        it.logTag, "writeError - ${it.errorList.last()}")
                }

                if (recordMode == 2 && errorCode == 5) {
                    onEventReceived(RecordStopReason.FORBIDDEN_STREAM)
                }
            }

            override fun onEventMessage(
                recordType: Int,
                recordKey: String,
                eventMessage: String,
                isBg: Boolean
            ) {
                Logger2.logInfo(
                    logTag, "onEventMessage - " +
                            "recordType:$recordType, " +
                            "recordKey:$recordKey, " +
                            "isBg:$isBg, " +
                            "$eventMessage"
                )

                // Dropped when no session exists.
                logicalRecorder?.exoEventMsgList?.add(
                    Pair(recordKey, eventMessage))
            }

            // In mode 2, the reported duration becomes realRecDurationMs, which drives pause
            // detection. For foreground updates it reschedules the player's timeUpdater.
            // baseTimeSec becomes the mode (1 or 2), maxTimeSec the reported seconds, and
            // lastPositionMs the session's planned duration (0 without a session).
            override fun onRecordingStatusUpdated(
                recordType: Int,
                duration: Long,
                isBg: Boolean
            ) {
                val recordMode = recordModeOf(recordType)

                if (recordMode == 2) {
                    logicalRecorder?.let {
                        it.realRecDurationMs = duration
                    }
                }

                if (!isBg) {
                    watcher?.let {
                        val durationMs = logicalRecorder?.recData?.durationMs ?: 0L
                        val playback = (it as LivePlayer.Watcher).owner.exoPlayback
                        val playbackHandler = playback.handler
                        val timeUpdater = playback.timeUpdater
                        playbackHandler.removeCallbacks(timeUpdater)
                        timeUpdater.baseTimeSec = recordMode
                        timeUpdater.maxTimeSec = (duration / 1000).toInt()
                        timeUpdater.lastPositionMs = durationMs
                        playbackHandler.post(timeUpdater)
                    }
                }
            }

            // Only logs. The session's state changes through status updates, errors and stops.
            override fun onRecordingStarted(
                recordKey: String,
                recordType: Int,
                isOK: Boolean,
                isBg: Boolean
            ) {
                val recordMode = recordModeOf(recordType)

                Logger2.logInfo(
                    logTag, "onRecordingStarted - " +
                            "mode:${AppUtils.recordingModeName(recordMode)}, " +
                            "isOk:$isOK, " +
                            "recordKey:$recordKey, " +
                            "isBg:$isBg"
                )
            }

            // In mode 2, a stop whose key equals the session's directory path releases the tuner
            // slot and ends the session with EXO. It does not call zapper.stopRecord. Mode 2 stops
            // also ask the player to reserve a time-shift recording after 2000 ms, whether or not
            // the key matched.
            override fun onRecordingStopped(
                recordKey: String,
                recordType: Int,
                liveSourceFrom: Int,
                isUserAction: Boolean,
                isBg: Boolean
            ) {
                val recordMode = recordModeOf(recordType)

                Logger2.logInfo(
                    logTag, "onRecordingStopped - mode:" +
                            AppUtils.recordingModeName(recordMode) + ", " +
                            "isUserAction:$isUserAction, " +
                            "liveSourceFrom:$liveSourceFrom, " +
                            "recordKey:$recordKey, " +
                            "isBg:$isBg"
                )

                if (recordMode == 2) {
                    val recorder = logicalRecorder
                    if (recorder != null &&
                        recorder.recData.file.path == recordKey) {
                        if (recorder.recData.channel is TnChannel) {
                            TraceLogger.log("TunerMgr", "removeRecordSlot")
                            TunerManager.instance.slots.removeSlot(LiveViewMode.RECORD)
                        }
                        stopLogicalRecord(RecordStopReason.EXO)
                    }
                    watcher?.let {
                        (it as LivePlayer.Watcher).owner.exoPlayback
                            .reserveTimeShiftRecord(liveSourceFrom, 2000L)
                    }
                }
            }

            // Passes the path to the bound service through FormulerServiceHelper. If the service
            // is not bound, it only logs.
            override fun onStopRecordRequested(path: String) {
                watcher?.let {
                    val owner = (it as LivePlayer.Watcher).owner
                    Logger2.logInfo("LiveExoPlayer", "onPreRecordStop - path:$path")
                    val service = owner.serviceBinding.service
                    if (service != null) {
                        FormulerServiceHelper.notifyPreRecordStop(path, service, false)
                    } else {
                        Logger2.logWarning("LiveExoPlayer", "onPreRecordStop - solvinia service does not bound")
                    }
                }
            }
        }

        /**
         * Stays null until the player assigns it through the outer property. Until then, every
         * callback that needs the player skips its work.
         */
        var watcher: RecordWatcher? = null

        // Record type 1 maps to mode 2 (file recording), anything else to mode 1.
        private fun recordModeOf(recordType: Int): Int {
            return if (recordType == 1) 2 else 1
        }

        /**
         * Makes the first attempt synchronously on the caller's thread, and later attempts come
         * from the handler.
         */
        fun startWatching() {
            Logger2.logInfo(logTag, "startWatching")

            monitor.run {
                addListener(urlListener)
                start()
            }
            run()
        }

        /**
         * Like startWatching, but the first attempt waits 5 s and replaces any pending retry.
         */
        fun startWatchingDelayed() {
            Logger2.logInfo(logTag, "startWatchingDelayed")

            monitor.run {
                addListener(urlListener)
                start()
            }
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(this@RealRecorder, 5000)
        }

        /**
         * Removing all handler messages cancels any scheduled run(), so no retry fires after a
         * stop.
         */
        fun stopWatching() {
            Logger2.logInfo(logTag, "stopWatching")

            monitor.run {
                removeListener(urlListener)
                stop()
            }
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Makes one attempt to record. If the player shows the session's channel, it records
         * through the player. Otherwise it requests the channel's URL and continues in
         * urlListener. Without a session, or while the zapper already records, it only logs.
         */
        override fun run() {
            val playerLastChannel = liveExoInfo.getCurrentChannel()

            Logger2.logInfo(
                logTag, "run - ${getSelectedItem().toString()}, " +
                        "playerLastChannel:$playerLastChannel, " +
                        "is real rec:${isZapperActive()}, " +
                        "zapper.isLivePlaying:${zapper.isLivePlaying}, " +
                        "zapper.isLivePlayerError:${zapper.isLivePlayerError}"
            )
            runIfRecording { recData ->
                if (playerLastChannel == recData.channel) {
                    startRecordingOnZapper(recData)
                } else {
                    monitor.requestUrl(recData.channel, 0L)
                }
            }
        }

        /**
         * Records into the session's directory, keyed by the channel uid string. Return 1 ends
         * watching, -100 stops the session, and other values retry after 5 s.
         */
        private fun startRecordingOnZapper(recData: RecordingStatus) {
            val recordingPath = recData.file.path
            val channelUid = recData.channel.uid
            val detectKey = channelUid.toString()
            val locked = recData.isLocked
            val channelName = recData.channel.name
            val errCode = zapper.startRecord(recordingPath, detectKey, channelName, locked)
            Logger2.logInfo(logTag, "startRecord - ret:$errCode, $recData")
            if (errCode != -100) {
                if (errCode != 1) {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(this@RealRecorder, 5000)
                } else {
                    stopWatching()
                }
            } else {
                onEventReceived(RecordStopReason.FORBIDDEN_STREAM)
            }
        }

        fun isZapperActive(): Boolean {
            return zapper.isRecording || zapper.isBgRecording
        }

        /**
         * The shared gate for run() and both URL callbacks. The block runs only with a session and
         * while neither zapper recording flag is set.
         */
        private fun runIfRecording(block: (RecordingStatus) -> Unit) {
            logicalRecorder?.recData?.let { recData ->
                if (!isZapperActive()) {
                    block(recData)
                }
            }
        }

    }

    companion object {
        /**
         * Removes every occurrence of baseName and then all underscores, and parses the rest as an
         * int. "News_3" gives 3 and "News" gives 0. A non-numeric rest, such as "room" from
         * "Newsroom", also gives 0.
         */
        fun getSlotIndex(name: String, baseName: String): Int {
            var index = 0
            try {
                val suffix = name.replace(baseName, "")
                if (suffix.isNotEmpty()) {
                    index = suffix.replace("_", "").toInt()
                }
            } catch (e: NumberFormatException) {
                // a name without a numeric suffix counts as index 0
            }
            return index
        }

        /**
         * Adds up the span lengths. For example, (12,15) and (40,40) give 3.
         */
        private fun getSumOfDurationSec(list: List<RecPausedData>): Int {
            var sum = 0
            for (data in list) {
                sum += data.endTimeSec - data.startTimeSec
            }
            return sum
        }

        /**
         * Wraps each pair formatted by p in parentheses inside brackets, for example [(a)(b)]. An
         * empty list gives [].
         */
        private fun <A, B> List<Pair<A, B>>.formatPairs(p: (A, B) -> String): String {
            val builder = StringBuilder("[")
            for (pair in this) {
                builder.append("(${p.invoke(pair.first, pair.second)})")
            }
            builder.append("]")
            return builder.toString()
        }

        /**
         * Turns an errorList pair into a label and the elapsed second. For example, (2, 37) gives
         * "REASON_IO, 37 sec", and any code other than 0, 1 or 2 gives "unknown".
         */
        private val ErrorReasonFormatter: (Int, Int) -> String = { reason, sec ->
            "${when (reason) {
                0 -> {
                    "REASON_PLAYER"
                }
                1 -> {
                    "REASON_USER"
                }
                2 -> {
                    "REASON_IO"
                }
                else -> {
                    "unknown"
                }
            }}, $sec sec"
        }

        /**
         * Shows an exoEventMsgList pair, whose first value is the record key, labelled as path.
         */
        private val PathMessageFormatter: (String, String) -> String =
            { first, second -> "path:$first, msg:$second" }
    }
}
