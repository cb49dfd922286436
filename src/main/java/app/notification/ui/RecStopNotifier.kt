/*
 * Builds and sends the notification for a finished recording. After suspending for 2 seconds, it
 * takes the recorded length from the first .m3u8 playlist in the recording directory by summing
 * the durations of its playlist items. If no playlist is found or parsing fails, it falls back to
 * durationSec. It then composes a localized title and message with the length and stop reason,
 * joins the record metadata into underscore- and pipe-separated strings, and hands everything to
 * NotificationMgr.sendEventDetailed as event type 13.
 */
package app.notification.ui

import android.content.Context
import app.playback.RecordStopReason
import app.screen.Logger2
import app.language.LanguageManager
import kotlinx.coroutines.delay
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import java.io.File
import java.io.FileInputStream

class RecStopNotifier(
    private val durationSec: Int,
    private val recordingPath: String,
    private val context: Context,
    private val alarmItem: AlarmItem,
    private val reason: RecordStopReason,
    private val recordId: Long,
    private val sourceId: Int,
    private val mode: Int,
    private val pairsFirst: ArrayList<Pair<Int, Int>>,
    private val pairsSecond: ArrayList<Pair<Int, Int>>,
    private val namedPairs: ArrayList<Pair<String, String>>
) {
    suspend fun run() {
        delay(2000)
        // Keeps durationSec unless a playlist is found and parsed without throwing.
        var m3uDurationSec = durationSec

        var fileInputStream: FileInputStream? = null
        try {
            var m3uPath = ""
            // listFiles returns null when the path is not a readable directory; the empty fallback
            // then leaves m3uPath blank. Only the first match in listing order is used.
            for (file in File(recordingPath).listFiles() ?: emptyArray()) {
                if (file.name.endsWith(".m3u8")) {
                    m3uPath = file.path
                    break
                }
            }
            Logger2.logInfo(NotificationMgr.TAG, "sendRecStop m3uPath:$m3uPath")
            if (m3uPath.isNotEmpty()) {
                val m3UParser = M3UParser()
                fileInputStream = FileInputStream(m3uPath)
                // Sums the value DurationExtractor gives each playlist item, then truncates toward
                // zero: 10.5 + 10.5 + 9.9 gives 30.9, which becomes 30.
                m3uDurationSec =
                    m3UParser.parseFile(fileInputStream).playlistItems.stream().mapToDouble(
                        DurationExtractor(0)
                    ).sum().toInt()
                if (m3uDurationSec < 0) {
                    Logger2.logError2(
                        NotificationMgr.TAG,
                        "sendRecStop m3uDurationSec org time:$m3uDurationSec"
                    )
                    m3uDurationSec = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logInfo(NotificationMgr.TAG, "sendRecStop m3u parse exception - $e")
        } finally {
            fileInputStream?.close()
        }
        val saveLang = LanguageManager.getInstance().getCurrentLanguage(context)
        val localizedContext = LanguageManager.getInstance().createLocalizedContext(context, saveLang)
        // Appending the current time keeps ids distinct when the same alarm stops more than once.
        val id =
            "rec-stop-" + alarmItem.id + "-" + System.currentTimeMillis()
        val title = localizedContext.getString(R.string.recording_end)
        var msg = localizedContext.getString(
            R.string.recording_finished_with_reason,
            alarmItem.alarmData.eventName + " on " + alarmItem.channelName
        ) + '\n'

        var lengthStr: String
        // Worked cases: 45 gives "45sec"; 750 gives "12min" (leftover seconds dropped); 3900 gives
        // "1h 5min".
        if (m3uDurationSec < 60) {
            lengthStr = m3uDurationSec.toString() + "sec"
        } else {
            var hm = false
            if (60 <= m3uDurationSec && m3uDurationSec < 3600) {
                hm = true
            }
            if (hm) {
                lengthStr = (m3uDurationSec / 60).toString() + "min"
            } else {
                if (m3uDurationSec >= 3600) {
                    val mins = (m3uDurationSec % 3600) / 60
                    lengthStr = (m3uDurationSec / 3600).toString() + "h" + " " + mins + "min"
                } else {
                    lengthStr = "0 sec"
                }
            }
        }
        msg += localizedContext.getString(R.string.recording_length, lengthStr)
        // A USER stop adds the cancel remark and TIMES_UP adds nothing. Every other reason adds
        // its enum ordinal in parentheses, e.g. "(3)".
        if (reason == RecordStopReason.USER) {
            msg += ('\n' + localizedContext.getString(R.string.remarks_user_canceled_recording))
        } else if (reason != RecordStopReason.TIMES_UP) {
            msg += ('\n' + localizedContext.getString(
                R.string.remarks_with_reason,
                "(${reason.ordinal})"
            ))
        }

        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop msg - $msg")

        val info = alarmItem.toString()
        // Four values joined by underscores, e.g. "42_7_3900_1". The length here is the possibly
        // playlist-derived value, not the raw durationSec.
        val additionalInfo = "${recordId}_${sourceId}_${m3uDurationSec}_${mode}"
        // Each pair becomes "first_second", and pairs are joined with "|", e.g. "1_2|3_4"; an
        // empty list yields an empty string.
        val addInfo2 = pairsFirst.joinToString("|") { "${it.first}_${it.second}" }
        val addInfo3 = pairsSecond.joinToString("|") { "${it.first}_${it.second}" }
        // Only the second element of each named pair is sent.
        val addInfo4 = namedPairs.joinToString("|") { it.second }
        val addInfo5 = recordingPath

        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop addInfo - $additionalInfo")
        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop addInfo2 - $addInfo2")
        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop addInfo3 - $addInfo3")
        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop addInfo4 - $addInfo4")
        Logger2.logInfo(NotificationMgr.TAG, "sendRecStop addInfo5 - $addInfo5")

        NotificationMgr.sendEventDetailed(
            context,
            13,
            id,
            title,
            msg,
            info,
            additionalInfo,
            addInfo2,
            addInfo3,
            addInfo4,
            addInfo5
        )
    }
}
