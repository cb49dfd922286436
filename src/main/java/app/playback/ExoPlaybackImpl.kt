/*
 * Bridges playback commands to a ChannelZapper and keeps a small playback model of its own: a
 * local speed value, the latest PlaybackTime snapshot and a set of speed listeners. Rewind is not
 * a player speed but a chain of FastSeekTask runs that step the position back once per second on a
 * main-looper Handler. Forward speed changes go straight to the zapper instead. TimeUpdateTask
 * refreshes the PlaybackTime snapshot that FastSeekTask and isBuffering read. TimeShiftRecordTask
 * runs after a delay, checks the same conditions again and then attaches a time-shift record pipe
 * to the zapper's record manager.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import app.playback2.PlaybackSpeedListener
import app.playback2.PlaybackTime
import app.playback2.PlayerEventListener
import app.prefs2.PrefBackup
import app.screen.Logger2
import app.util.AppHelpers
import player.LivePlayer
import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe
import tv.solvinia.mytvonline.exolib.util.StreamLog
import tv.solvinia.mytvonline.exolib.util.TsUtil
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A [PlayerEventListener] implementation backed by a [ChannelZapper].
 */
class ExoPlaybackImpl(internal val zapper: ChannelZapper) : PlayerEventListener {

    /**
     * Listener for playback speed.
     */
    interface PlaybackListener

    /**
     * Every posted task (rewind steps, delayed time-shift start) runs on the main thread through
     * this handler, so they never run at the same time as each other.
     */
    internal val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<PlaybackSpeedListener>()

    /**
     * Local view of speed: 1 after a resume, 0 after a pause, and a negative step size while
     * rewinding; isActive reads only this value, not the zapper's speed.
     */
    private var playbackSpeed: Float = 0F
    /**
     * Replaced as a whole by TimeUpdateTask; starts as an empty PlaybackTime until the first
     * update.
     */
    private var playbackInfo = PlaybackTime()

    internal val timeUpdater = TimeUpdateTask()
    private val timeShiftTask = TimeShiftRecordTask()

    /**
     * Non-null only while a rewind chain is scheduled; onStop reads its skipSec to pick the next
     * step.
     */
    internal var fastSeekTask: FastSeekTask? = null

    internal var playbackListener: PlaybackListener? = null

    override fun isActive(): Boolean = playbackSpeed == 1F

    /**
     * State 0 resumes the zapper and sets the local speed to 1; any other state pauses it and sets
     * the speed to 0.
     */
    override fun onProgressChanged(state: Int) {
        val isActivated = (state == 0)
        zapper.setPlaybackStatus(isActivated)

        val changedStatus = !isActivated
        AppHelpers.logDebug(TAG, "setPlaybackStatus - status : ${state.toPlayStatusName()}, changedStatus : ${changedStatus.toPlayStatusName()}")

        playbackSpeed = if (changedStatus) 0F else 1F
    }

    /**
     * The argument is in seconds and is sent to the zapper in milliseconds, so 30 becomes 30000;
     * the resume flag comes from the local speed.
     */
    override fun onStatusChanged(positionSec: Int) {
        AppHelpers.logDebug(TAG, "setPlaybackPosition - positionSec : $positionSec")

        // A rewind chain still running would move the position again on its next step, so it is
        // cancelled first.
        stopFastSeek()
        zapper.setPlaybackPosition(1000L * positionSec, isActive())
    }

    override fun onStart() {
        Logger2.logInfo(TAG, "setPlaybackPositionToLive")

        stopFastSeek()

        val logger = ChannelZapper.LOGGER
        logger.i("setPlaybackPositionToLive()")
        val pipe = zapper.playingPipe
        if (pipe == null) {
            logger.e("setPlaybackPositionToLive - invalid pipe")
        } else {
            // Jumps to the last content time of the pipe now playing and resumes playback.
            zapper.setPlaybackPosition(pipe.contentLastTime, true)
        }
    }

    override fun onStop() {
        AppHelpers.logDebug(TAG, "fast rewind - thread : ${Thread.currentThread()}")

        val old = fastSeekTask
        // The first rewind step is 2 seconds; each further press doubles it while it is below 8.
        var skipSec = 2

        // The zapper is paused for every rewind step; it is resumed only when the cycle ends.
        zapper.setPlaybackStatus(false)

        if (old != null) {
            handler.removeCallbacks(old)

            val senRate = old.skipSec
            // Step cycle over repeated presses: 2, 4, 8, then 0, which ends the rewind; for
            // example an old step of 8 gives 0.
            skipSec = if (senRate < 8) senRate * 2 else 0
        }

        if (skipSec > 0) {
            val newTask = FastSeekTask(skipSec = skipSec)
            handler.post(newTask)
            // Listeners see the rewind as a negative speed, such as -4 for a 4 second step.
            notifySpeedChanged((-skipSec).toFloat())
            fastSeekTask = newTask
        } else {
            zapper.setPlaybackStatus(true)
            fastSeekTask = null
        }
    }

    override fun onReset() {
        AppHelpers.logDebug(TAG, "fast forward - thread : ${Thread.currentThread()}")

        val old = fastSeekTask
        // A press during rewind only resumes the zapper and does not cancel the scheduled task.
        if (old != null) {
            zapper.setPlaybackStatus(true)
        } else {
            val currentSpeed = zapper.playbackSpeed
            AppHelpers.logDebug(TAG, "changePlaybackSpeed - current speed : $currentSpeed")

            // Speed cycle: a stopped player gives 0.6, then 0.3, then 1; from 1 it doubles to 2, 4
            // and 8, and from 8 (or any negative speed) it returns to 1.
            val finalSpeed = when {
                zapper.livePlayer.isPlaying.not() -> 0.6f
                currentSpeed < 0.0f || currentSpeed >= 8.0f -> 1.0f
                currentSpeed == 0.6f -> 0.3f
                currentSpeed == 0.3f -> 1.0f
                else -> 2.0f * currentSpeed
            }

            playbackListener?.let {
                // Throws ClassCastException unless the listener is a
                // LivePlayer.PlayerPlaybackListener.
                val listener = it as LivePlayer.PlayerPlaybackListener
                if (finalSpeed != 1.0f) {
                    val controller = listener.outer
                    // The audio track in use is kept, so the return to speed 1 puts it back.
                    val mappedTrackInfo = controller.zapper.trackSelector.currentMappedTrackInfo
                    // The selected track is saved only when nothing is saved yet, so a second
                    // speed change does not overwrite the track saved at speed 1.
                    if (controller.pendingTrackItem == null && mappedTrackInfo != null) {
                        controller.pendingTrackItem = ExoTrackUtil.getSelectedTrack(
                            mappedTrackInfo, controller.zapper.livePlayer.currentTrackSelections
                        )
                    }
                    ExoTrackUtil.turnOffTrack(
                        controller.zapper.trackSelector,
                        controller.zapper.livePlayer.currentTrackSelections
                    )
                }
            }
            zapper.playbackSpeed = finalSpeed
        }
    }

    /**
     * Registers a speed listener; the lock makes the contains check and the add one step, so a
     * listener is never added twice.
     */
    override fun onCommandReceived(listener: PlaybackSpeedListener) {
        synchronized(listeners) {
            if (listeners.contains(listener).not()) {
                listeners.add(listener)
            }
        }
    }

    override fun onCommandCompleted(listener: PlaybackSpeedListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun getPlaybackTime(): PlaybackTime {
        return playbackInfo
    }

    /**
     * True only when the data player is running with a matching channel recording, or a time-shift
     * recording is running, and the position is more than 5 seconds behind the end.
     */
    override fun isBuffering(): Boolean {
        var result = false

        with(zapper) {
            val logger = ChannelZapper.LOGGER
            if (logger.isEnableV) {
                logger.v("hasRunningDataPlayer() - mDataPlayer.getPlaybackState() = ${dataPlayer.playbackState != 1 && dataPlayer.playbackState != 4}, mDataPlayer.getPlayWhenReady() = ${dataPlayer.playWhenReady}")
            }
            // The data player counts as running when it is ready, set to play, and its state is
            // neither 1 nor 4.
            val hasRunningDataPlayer = isDataPlayerReady &&
                dataPlayer.playbackState != 1 &&
                dataPlayer.playbackState != 4 &&
                dataPlayer.playWhenReady

            if ((hasRunningDataPlayer && isMatchChannelRecording) || isTimeShiftRecording) {
                val currentTime = playbackInfo.currentTimeSec
                val maxTime = playbackInfo.maxTimeSec
                // For example current 100 and max 106 gives true, while max 105 gives false.
                if (currentTime + 5 < maxTime) {
                    result = true
                }
            }

            AppHelpers.logDebug(TAG, "isPlaybackRunning - getCurrentTimeSec(): ${playbackInfo.currentTimeSec}, getMaxTimeSec(): ${playbackInfo.maxTimeSec}, ret: $result")
        }

        return result
    }

    override fun isSeeking(): Boolean {
        return zapper.isTimeShiftRecording
    }

    /**
     * Cancels any rewind and resumes the zapper, then forces the zapper speed back to 1 whether or
     * not a rewind was running.
     */
    fun stopFastSeek() {
        fastSeekTask?.let {
            AppHelpers.logDebug(TAG, "stopFastSeek - force stop rewind")
            handler.removeCallbacks(it)
            zapper.setPlaybackStatus(true)
        }

        fastSeekTask = null

        if (zapper.playbackSpeed != 1.0f) {
            AppHelpers.logDebug(TAG, "stopFastSeek - force change speed 1")
            zapper.playbackSpeed = 1.0f
        }
    }

    /**
     * Any reservation still pending is dropped first, so only the latest call can start recording;
     * nothing is posted when the conditions fail now.
     */
    fun reserveTimeShiftRecord(from: Int, delayMs: Long) {
        val valid = isTimeShiftRecordingAvailable()

        Logger2.logInfo(TAG, "reserveTimeShiftRecord - from: $from, delay: $delayMs, isTimeShiftRecordingAvailable: $valid")

        handler.removeCallbacks(timeShiftTask)

        if (valid) {
            timeShiftTask.liveSourceFrom = from
            handler.postDelayed(timeShiftTask, delayMs)
        }
    }

    /**
     * Time shift needs the local time-shift setting enabled, no matching channel recording, no
     * time-shift recording already running, and a ready data player.
     */
    internal fun isTimeShiftRecordingAvailable(): Boolean {
        val isLiveChannelRecording = zapper.isMatchChannelRecording
        val isTimeShiftRecording = zapper.isTimeShiftRecording
        val isDataPlayerReady = zapper.isDataPlayerReady

        AppHelpers.logDebug(TAG,
            "isTimeShiftRecordingAvailable - isLiveChannelRecording:$isLiveChannelRecording" +
            ", isTimeShiftRecording: $isTimeShiftRecording" +
            ", isDataPlayerReady: $isDataPlayerReady"
        )

        return PrefBackup.Settings2.isLocalTimeshiftEnabled() &&
            (isLiveChannelRecording.not()) &&
            (isTimeShiftRecording.not()) &&
            isDataPlayerReady
    }

    internal fun notifySpeedChanged(speed: Float) {
        // The local speed is updated before listeners are told, so a negative rewind speed makes
        // isActive false.
        playbackSpeed = speed
        synchronized(listeners) {
            listeners.forEach {
                it.onSpeedChanged(speed)
            }
        }
    }

    private fun Int.toPlayStatusName(): String {
        return when (this) {
            0 -> "RESUME"
            1 -> "PAUSE"
            else -> "unknown"
        }
    }

    /**
     * `true` stands for a paused status.
     */
    private fun Boolean.toPlayStatusName(): String {
        return if (this) "PAUSE" else "RESUME"
    }

    /**
     * Seeks back by [skipSec] seconds once per second until the start is reached.
     *
     * @param skipSec the skip second.
     */
    internal inner class FastSeekTask(val skipSec: Int) : Runnable {
        override fun run() {
            // Reads the position from the last PlaybackTime snapshot; for example 10 seconds with
            // a 4 second step seeks to 6000 ms.
            val startSec = playbackInfo.currentTimeSec - skipSec
            val startMs = 1000L * startSec

            zapper.setPlaybackPosition(startMs, false)

            // The task posts itself again one second later while the target is above zero;
            // otherwise it resumes the zapper and ends the chain.
            if (startMs > 0) {
                handler.run {
                    removeCallbacks(this@FastSeekTask)
                    postDelayed(this@FastSeekTask, 1000L)
                }
            } else {
                zapper.setPlaybackStatus(true)
                fastSeekTask = null
            }
        }
    }

    /**
     * [Runnable] which updates the playback time and passes it on to the listeners.
     *
     * @property baseTimeSec the base time in seconds.
     * @property maxTimeSec the max time in seconds.
     */
    internal inner class TimeUpdateTask : Runnable {
        var baseTimeSec: Int = 0
        var maxTimeSec: Int = 0
        var lastPositionMs: Long = 0L

        override fun run() {
            val base = baseTimeSec
            // Position in ms comes from the playing pipe: the PCR logger's last PTS minus the
            // pipe's open PTS, less the buffered duration; without a logger it is the content
            // position, and without a pipe it is the player's current position.
            val currentMs = zapper.run {
                playingPipe?.let {
                    rendererPcrLogger?.run {
                        TsUtil.ptsToMs(lastPts - it.openPts) - livePlayer.totalBufferedDuration
                    } ?: livePlayer.contentPosition
                } ?: livePlayer.currentPosition
            }
            // Integer division truncates, so 5999 ms becomes 5 seconds.
            val currentSec = (currentMs / 1000).toInt()

            playbackInfo = PlaybackTime(base, currentSec, maxTimeSec)

            synchronized(listeners) {
                listeners.forEach {
                    it.onSeekPositionChanged(playbackInfo, lastPositionMs)
                }
            }
        }
    }

    private inner class TimeShiftRecordTask : Runnable {
        var liveSourceFrom: Int = 0x00

        override fun run() {
            // The conditions are checked again because they may have changed during the delay
            // since the reservation.
            if (isTimeShiftRecordingAvailable()) {
                val path = getTimeShiftRecordingFilePath()

                if (path != null) {
                    // Source 1 uses the live player position; source 2 uses it only below 2000 ms
                    // and otherwise the data player position; any other source ends the task.
                    val currentTime = when (liveSourceFrom) {
                        1 -> zapper.livePlayer.currentPosition
                        2 -> {
                            if (zapper.livePlayer.currentPosition < 2000L) {
                                zapper.livePlayer.currentPosition
                            } else {
                                zapper.dataPlayer.currentPosition
                            }
                        }
                        else -> {
                            AppHelpers.logDebug(TAG, "Can't start timeshift - LiveSourceFrom : $liveSourceFrom")
                            return
                        }
                    }

                    Logger2.logInfo(TAG, "TimeShiftRecordRunnable - startTimeShiftRecord - path:$path")

                    val logger = ChannelZapper.LOGGER
                    // The pipe is created only when no time-shift pipe exists, no matching channel
                    // recording runs and a record manager is present.
                    if (zapper.timeShiftPipe != null) {
                        logger.w("startTimeShiftRecord - already performing TimeShift")
                    } else if (zapper.isMatchChannelRecording) {
                        logger.w("startTimeShiftRecord - now Recording")
                    } else if (zapper.recordManager == null) {
                        logger.w("mDataSourceManager == null")
                    } else {
                        logger.i("startTimeShiftRecord(%s, %s, %d)", path, false, currentTime)
                        try {
                            StreamLog.INSTANCE.startTimeshiftRecord(zapper.lastZapInfo.group)
                            val pipe = SimpleRecordPipe(
                                zapper.context, "TimeShift", zapper.dataPlayer, zapper.recordManager, path, null,
                                11280L, zapper.recordPcrLogger, 1, 7200000L, true
                            )
                            // The pipe is stored on the zapper before it is attached, so the
                            // attach call reads the same pipe through the zapper.
                            zapper.timeShiftPipe = pipe
                            pipe.setListener(zapper.workerHandler, zapper.recordingListener)
                            zapper.recordManager.attachSink(zapper.timeShiftPipe)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    Logger2.logInfo(TAG, "TimeShiftRecordRunnable - invalid time shift recording path")
                }
            }
        }

        /**
         * Returns null when the record path setting is empty or the time-shift directory can
         * neither be found nor created.
         */
        private fun getTimeShiftRecordingFilePath(): String? {
            val recordPath = PrefBackup.Settings2.DvrPaths.getRecordPath()
            Logger2.logInfo(TAG,
                "getTimeShiftRecordingFilePath - record path : $recordPath" +
                ", temp record path : ${PrefBackup.Settings2.DvrPaths.tempRecordPath.getPath()}" +
                ", time shift path : ${PrefBackup.Settings2.DvrPaths.localTimeshiftPath.getPath()}" +
                ", temp time shift path : ${PrefBackup.Settings2.DvrPaths.tempLocalTimeshiftPath.getPath()}"
            )

            if (recordPath.isEmpty()) {
                Logger2.logInfo(TAG, "getTimeShiftRecordingFilePath - invalid pref path")
                return null
            }

            val candidate = File(recordPath, TIME_SHIFT_DIR)
            val dir = if (candidate.exists()) {
                candidate
            } else {
                LivePlayer.createRecordDirectory(File(recordPath), TIME_SHIFT_DIR)
            }

            return if (dir != null) {
                // The result is a file path inside that directory, ending in /temp_timeShift.
                dir.path + "/temp_timeShift"
            } else {
                Logger2.logInfo(TAG, "getTimeShiftRecordingFilePath - invalid directory")
                null
            }
        }
    }

    companion object {
        private const val TAG = "ExoPlaybackImpl"
        private const val TIME_SHIFT_DIR = "Android/data/com.example.mediaapp/timeshift/"
    }
}
