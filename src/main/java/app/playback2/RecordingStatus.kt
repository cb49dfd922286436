/*
 * Holds one recording's start time, channel, lock flag, target file and optional alarm item. On
 * construction it caps the requested length at 24 hours and derives the end time from the capped
 * value. A nested helper turns a count of seconds into a zero-padded hours:minutes:seconds string.
 */
package app.playback2

import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.channel.Channel
import java.io.File
import java.util.Locale

class RecordingStatus(
    @JvmField
    val startTimeMs: Long,
    durationMs: Long,
    @JvmField
    val channel: Channel,
    @JvmField
    val isLocked: Boolean,
    @JvmField
    val file: File,
    @JvmField
    val alarmItem: AlarmItem?,
) {

    /**
     * Mutable after construction, but changing it later does not recompute endTimeMs.
     */
    @JvmField
    var durationMs: Long

    @JvmField
    var endTimeMs: Long

    init {
        var duration = durationMs
        // The limit is 86,400,000 ms, so a 30-hour request is stored as 24 hours and endTimeMs
        // becomes start plus 24 hours.
        if(duration > 24 * 60 * 60 * 1000L) {
            // trim max recording 24 hour
            duration = 24 * 60 * 60 * 1000L
        }
        this.durationMs = duration
        endTimeMs = startTimeMs + duration
    }

    @JvmField
    val kind: Int = 2

    override fun toString(): String {
        val alarmScheduler = AlarmScheduler
        val sb = StringBuilder()
        sb.append("RecordingStatus")
        sb.append("[startTimeMs: ").append(AppUtils.formatDateTime(startTimeMs)).append(", ")
        sb.append("durationMs: ").append(durationMs).append(", ")
        sb.append("endTimeMs: ").append(AppUtils.formatDateTime(endTimeMs)).append(", ")
        sb.append("channel: ").append(channel).append(", ")
        sb.append("isLocked: ").append(isLocked).append(", ")
        sb.append("file: ").append(file).append(", ")
        sb.append("alarmItem: ").append(alarmItem).append("]")
        return sb.toString()
    }

    object DurationFormat {
        @JvmStatic
        fun formatHms(seconds: Int): String {
            // For example, 3725 seconds gives 01:02:05; hours are not wrapped, so 90000 seconds
            // gives 25:00:00.
            return String.format(Locale.US,
                "%02d:%02d:%02d",
                seconds / 60 / 60,
                seconds / 60 % 60,
                seconds % 60 % 60)
        }
    }
}
