package app.live

import app.live.list.OptionListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart

/**
 * The live options' sleep entry: off and 10 ... 120 min; a choice sets the app's sleep timer, the
 * off entry then shows the minutes left, and off cancels the timer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class SleepOptionTest {

    @Test
    fun sleepChosenInOptionsSetsSleepTimer() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val timer = live.turnOffManager.sleepTimer

            fun choose(pick: (List<app.live.list.OptionListItem>) -> Int): List<String> {
                val (dialog, options) = LiveStart.openOption(live, 7)
                val items = (options.adapter as OptionListAdapter).options
                LiveStart.clickRow(options, pick(items))
                dialog.dismiss()
                XtreamAccount.idle()
                return items.map { it.text.toString() }
            }

            val shown = choose { items -> items.indexOfFirst { it.option == 3 } }
            assertEquals(listOf("off") + (10..120 step 10).map { "${it}min" }, shown)
            assertEquals(30 * 60_000.0, (timer.sleepEndTime - System.currentTimeMillis()).toDouble(), 5_000.0)
            assertEquals("sleep 30 min", ShadowToast.getTextOfLatestToast().toString())

            // Ten minutes on, the off entry shows the minutes left; choosing it cancels the timer.
            LiveStart.idleFor(10 * 60_000L)
            val left = (timer.sleepEndTime - System.currentTimeMillis()) / 60_000L
            val again = choose { 0 }
            assertEquals("off ( $left )", again[0])
            assertEquals(0L, timer.sleepEndTime)
            assertEquals("sleep off", ShadowToast.getTextOfLatestToast().toString())
        } finally {
            portal.stop()
        }
    }
}
