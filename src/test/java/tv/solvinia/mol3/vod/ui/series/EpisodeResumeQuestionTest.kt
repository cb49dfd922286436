package tv.solvinia.mol3.vod.ui.series

import android.view.View
import android.widget.TextView
import app.player.ExoPlayerController
import dialog.CheckboxDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.uriOf
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

/**
 * With the default Resume playback ("ask at startup"), an episode with a saved position played again asks
 * first: the resume question with its "use by default" check box; its resume button starts the player there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class EpisodeResumeQuestionTest {

    @Test
    fun anEpisodePlayedAgainAsksAndResumesAtItsSavedPosition() {
        val portal = XtreamAccount.startPortalDamaged("8101")
        try {
            XtreamAccount.add(portal)
            val watched = 12 * 60_000L
            val expected = VodAccount.watchArrival(portal, watched)

            // The episode again: the question shows, with its check box, and holds the player back.
            val again = VodAccount.playArrival()
            val playback = VodAccount.streamScreen(again) as PlaybackFragment
            fun question() = playback.parentFragmentManager.findFragmentByTag("TwoButtonDialog") as? CheckboxDialog
            VodAccount.idleUntil(describe = { playback.parentFragmentManager.fragments }) { question()?.isVisible == true }
            val question = question()!!
            assertTrue(question.checkBox.isShown)
            assertEquals(again.getString(R.string.use_by_default),
                (question.checkBox.parent as View).findViewById<TextView>(R.id.dialog_checkbox_text).text.toString())
            assertNull(uriOf(playback))

            question.firstButton.performClick() // "resume"
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == expected }
            assertEquals(watched, (playback.viewModel.getController().value as ExoPlayerController).player.currentPosition)
        } finally {
            portal.stop()
        }
    }
}
