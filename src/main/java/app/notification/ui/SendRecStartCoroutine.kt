package app.notification.ui

import android.content.Context
import app.language.LanguageManager
import java.text.SimpleDateFormat
import kotlinx.coroutines.delay
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.real3.R

/**
 * Coroutine that sends a notification when a recording has started
 * 
 * @param alarm The alarm item containing recording details
 * @param context Application context for creating notifications
 */
suspend fun SendRecStartCoroutine(alarm: AlarmItem, context: Context) {
    // The notification goes out 2 s after the call, and now is read after that wait.
    delay(2000L)
    val now = System.currentTimeMillis()
    // Alarm id plus time keeps ids distinct when the same alarm starts more than once.
    val id = "rec-start-${alarm.id}-$now"

    val languageStart = LanguageManager.getInstance().getCurrentLanguage(context)
    val localizedContext = LanguageManager.getInstance()
        .createLocalizedContext(context, languageStart)

    val title = localizedContext.getString(R.string.recording_start)
    val message = localizedContext.getString(
        R.string.recording_started, alarm.alarmData.eventName + " on " + alarm.channelName
    )
    val date = SimpleDateFormat("MMM d")
    val time = SimpleDateFormat("HH:mm")
    // Uses the default locale and time zone, e.g. "Mar 5, 20:00 - 21:30". The date comes from
    // getOtherDateStartTimeMs, the times from start and end.
    val text = message + "\n" + date.format(alarm.alarmData.getOtherDateStartTimeMs(now)) + ", " + time.format(
        alarm.alarmData.startTimeMs
    ) + " - " + time.format(alarm.alarmData.endTimeMs)

    NotificationMgr.sendEvent(context, 12, id, title, text, "", "")
}
