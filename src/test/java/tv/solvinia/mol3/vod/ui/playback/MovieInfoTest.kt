/*
 * Plays Fast Road and waits until the player's URI is the movie's stream URL. It then presses the
 * info button in the title layout's option row and reads the title and description views of the
 * InfoDialogFragment that opens.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.view.View
import android.widget.TextView
import app.player.ui.InfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.uriOf

/**
 * While the movie Fast Road plays, the player's info button is shown, and pressing it opens the
 * info dialog with the movie's name and plot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieInfoTest {

    @Test
    fun infoButtonShowsThePlayingMovie() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            // The base URL's trailing slashes are trimmed so the path joins with exactly one
            // slash.
            val url = portal.baseUrl.trimEnd('/') + "/movie/alice/secret/5001.mp4"
            // Waiting for this URL ties the checks below to the movie's own stream being loaded.
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == url }

            val button = playback.titleLayout.optionButtonLayout.infoButton
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            // Lets the dialog's fragment transaction commit before the lookup by its tag.
            VodAccount.idle()
            // The dialog is added to the playback fragment's parent manager, so it is looked up
            // there.
            val dialog = playback.parentFragmentManager.findFragmentByTag("InfoDialog") as InfoDialogFragment
            fun text(id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()
            // The expected name and plot are those the portal serves for Fast Road.
            assertEquals("Fast Road", text(R.id.text_view_player_info_dialog_title))
            assertEquals("A courier races across the desert.", text(R.id.text_view_player_info_dialog_desc))
        } finally {
            portal.stop()
        }
    }
}
