package app.alarm.conflict

import app.dialog3.OneButtonDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.alarm.AlarmSetting
import tv.solvinia.mol3.alarm.AlarmSetting.confirmAlarmNotice

/**
 * The rules under setting an alarm on a programme: a recording that overlaps another recording
 * opens the conflict dialog, whose "delete all" then "confirm" removes the other and saves the new
 * one; a programme that has already ended is refused with the invalid-time warning.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class AlarmConflictTest {

    @Test
    fun overlappingRecordingIsResolvedAndEndedProgrammeRefused() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channels = FirstRun.tunerChannels("News", "Sport")
        val news = channels.single { it.name == "News" }
        val sport = channels.single { it.name == "Sport" }
        FirstRun.startAlarmService(app)

        // A recording already set on News from 20 minutes on, for an hour.
        val base = (System.currentTimeMillis() / 60_000L + 20) * 60_000L
        val newsEpg = Epg(news.uid, "", "Evening news", base, base + 3_600_000L, 0L, "", false)
        val existing = AlarmScheduler.createAlarmForEpg(1, news, newsEpg)!!
        AlarmEditHelper().setAlarmInternal(null, existing)
        assertEquals(1, AlarmScheduler.alarmItems.size)

        // A recording set on Sport half an hour later overlaps it.
        val match = Epg(sport.uid, "", "Match", base + 1_800_000L, base + 5_400_000L, 0L, "", false)
        val (activity, dialog) = AlarmSetting.open(sport, match)
        dialog.typeSelectViews.firstButton.performClick() // Set recording
        idle()
        dialog.editViews.saveButton.performClick()
        idle()
        confirmAlarmNotice(activity)
        val conflict = activity.supportFragmentManager.findFragmentByTag("AlarmConflictDialog") as AlarmConflictDialog
        assertEquals(listOf(existing.id), conflict.alarmList!!.map { it.id })
        assertEquals(1, conflict.gridView.adapter!!.itemCount)
        assertEquals(listOf(existing.id), AlarmScheduler.alarmItems.map { it.id })

        // "Delete all", then "Confirm": the old recording goes and the new one is saved.
        conflict.actionButton.performClick()
        assertEquals(app.getString(R.string.confirm), conflict.actionButton.text.toString())
        conflict.actionButton.performClick()
        idle()
        assertEquals(listOf("Match"), AlarmScheduler.alarmItems.map { it.alarmData.eventName })
        assertEquals(1, AlarmScheduler.alarmItems.single().alarmData.type)

        // A programme that ended half a minute ago (the EPG still offers it for a minute).
        val now = System.currentTimeMillis()
        val ended = Epg(news.uid, "", "Weather", now - 900_000L, now - 30_000L, 0L, "", false)
        val late = activity.showAlarmSettingDialog(100, AlarmScheduler.createAlarmForEpg(-1, news, ended), null, null)!!
        late.show(activity.supportFragmentManager, "AlarmSettingDialog")
        idle()
        late.typeSelectViews.secondButton.performClick() // Set reminder
        idle()
        late.editViews.saveButton.performClick()
        idle()
        confirmAlarmNotice(activity)
        val warning = activity.supportFragmentManager.findFragmentByTag("OneButtonDialog") as OneButtonDialogFragment
        assertEquals(app.getString(R.string.alarm_warning_invalid_time), warning.messageText.toString())
        assertEquals(listOf("Match"), AlarmScheduler.alarmItems.map { it.alarmData.eventName })
    }
}
