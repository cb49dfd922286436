package androidx.appcompat.app

import android.content.Context
import app.language.LanguageManager
import app.notification.ui.NotificationMgr
import sports.individual.IndividualSportsCache.SeasonStatus
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.real3.R

/** Names of the season status values in texts; "null" for a value with no name. */
object StatusTexts {
    fun seasonStatusName(status: Int): String = when (status) {
        SeasonStatus.FINISHED -> "FINISHED"
        SeasonStatus.ACTIVE -> "ACTIVE"
        SeasonStatus.SCHEDULED -> "SCHEDULED"
        else -> "null"
    }

    /** Names of the schedule screen's category types (1 recordings, 2 reminders, 3 watchlist). */
    fun scheduleTypeName(type: Int): String = when (type) {
        1 -> "RECORDING"
        2 -> "REMINDER"
        3 -> "WATCHLIST"
        else -> "null"
    }

    /**
     * Tells the user that an alarm recording did not start. code is the reason: 2 the recorder
     * refused, 4 no storage path, 5 no channel, 6 no channel group, 7 the group is hidden.
     */
    @JvmStatic
    fun notifyRecordingFailed(code: Int, context: Context, alarmItem: AlarmItem) {
        val language = LanguageManager.getInstance().getCurrentLanguage(context)
        val localizedContext = LanguageManager.getInstance().createLocalizedContext(context, language)
        val title = localizedContext.getString(R.string.recording_error)
        val text = alarmItem.alarmData.eventName + " on " + alarmItem.channelName + " ($code)"
        NotificationMgr.sendEvent(context, 13, "rec-fail-${alarmItem.id}-${System.currentTimeMillis()}",
            title, text, "", "")
    }
}
