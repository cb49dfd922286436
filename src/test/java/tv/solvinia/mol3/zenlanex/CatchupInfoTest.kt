/*
 * Checks the catch-up player's info dialog against the programme that is actually playing. It
 * opens News One's past programme through ZenlaNexStart.pastProgramme and waits until the fragment
 * has a player. It then presses the info button and reads the dialog's title and description
 * views. The expected texts come from the programme's start time, taken as a minute within the
 * two-hour repeat, so the test passes whenever it runs.
 */
package tv.solvinia.mol3.zenlanex

import android.view.View
import android.widget.TextView
import app.live2.ChannelType
import app.player.ui.InfoDialogFragment
import app.zenlanex.ZenlaNexXtcFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R

/**
 * A past programme of News One playing in the catch-up player: its info button is shown, and
 * pressing it opens the info dialog with the programme's title and description (News One's
 * schedule repeats every two hours: Morning Bulletin 30 minutes, World Report 60, Business Today 30).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class CatchupInfoTest {

    @Test
    fun infoButtonShowsThePlayingProgramme() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            // single fails unless exactly one channel across all TV groups has id 101.
            val channel = server.getGroups(ChannelType.TV).flatMap { it.channels }.single { it.uid.channelId == 101L }
            val (start, activity) = ZenlaNexStart.pastProgramme(channel)
            // The fragment is looked up by tag on each call and cast nullably, so idleUntil can
            // poll before the fragment exists.
            fun fragment() = activity.supportFragmentManager.findFragmentByTag("ZenlaNexXtcFragment") as ZenlaNexXtcFragment?
            idleUntil { fragment()?.player != null }
            val fragment = fragment()!!

            val button = fragment.titleLayout.optionButtonLayout.infoButton
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            // Idling lets the dialog's fragment transaction commit; without it
            // findFragmentByTag("InfoDialog") would still be null.
            idle()
            val dialog = fragment.parentFragmentManager.findFragmentByTag("InfoDialog") as InfoDialogFragment
            fun text(id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()
            // start is on a whole minute, so this gives its minute within a 120-minute cycle
            // counted from the epoch. For example, minute 95 falls past 90 and expects Business
            // Today, and minute 45 expects World Report.
            val minute = start / 60_000L % 120
            val (title, desc) = when {
                minute < 30 -> "Morning Bulletin" to "Headlines and weather."
                minute < 90 -> "World Report" to "News from around the world."
                else -> "Business Today" to "Markets and companies."
            }
            assertEquals(title, text(R.id.text_view_player_info_dialog_title))
            assertEquals(desc, text(R.id.text_view_player_info_dialog_desc))
        } finally {
            portal.stop()
        }
    }
}
