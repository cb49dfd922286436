package tv.solvinia.mol3.vod.ui.playback

import android.view.View
import app.codec.Track
import app.dialog.list.ListDialog
import app.player.ExoPlayerController
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.idle
import tv.solvinia.mol3.vod.VodAccount.idleUntil
import tv.solvinia.mol3.vod.VodAccount.row

/**
 * The audio and subtitle chosen while a movie plays (Lisbon Nights: English and Portuguese audio
 * and subtitles; Portuguese chosen) are stored for the movie, and chosen again when it is played
 * the next time; the restored subtitle is told on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieTrackMemoryTest {

    @Test
    fun tracksChosenForMovieAreChosenAgainNextTime() {
        VodAccount.addMp2Decoder()
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val first = start()
            val buttons = first.titleLayout.optionButtonLayout
            choose(first, buttons.audioTrackButton, 1)       // Portuguese audio
            choose(first, buttons.subtitleButton, 3)         // online search, off, English, Portuguese
            val movie = first.viewModel.playbackWrapperState.value.playback
            idleUntil(describe = { runBlocking { movie.getAudio() to movie.getText() } }) {
                runBlocking { movie.getAudio().contains("_pt_") && movie.getText().contains("_pt_") }
            }
            first.requireActivity().finish()
            idle()

            ShadowToast.reset()
            val again = start()
            val controller = again.viewModel.getController().value as ExoPlayerController
            idleUntil(describe = { chosenLanguage(controller, 451) to chosenLanguage(controller, 452) }) {
                chosenLanguage(controller, 451) == "pt" && chosenLanguage(controller, 452) == "pt"
            }
            val subtitle = controller.getTracks(452).filterIsInstance<Track>().single { it.iso639 == "pt" }
            idleUntil(describe = { ShadowToast.getTextOfLatestToast() }) {
                ShadowToast.getTextOfLatestToast() == again.getString(R.string.subtitle) + " " + subtitle.name
            }
        } finally {
            portal.stop()
        }
    }

    /** Lisbon Nights played from its detail, held paused once the player knows its audio tracks. */
    private fun start(): PlaybackFragment {
        val activity = VodAccount.openCategory("movie", "Comedy")
        VodAccount.openCard(activity, "Lisbon Nights", press = true)
        val root = activity.window.decorView
        val labels = listOf(activity.getString(R.string.watch), activity.getString(R.string.continue_))
        idleUntil(describe = { VodAccount.allTexts(root) }) { labels.any { VodAccount.shownWithText(root, it) != null } }
        val playback = VodAccount.play(activity, labels.first { VodAccount.shownWithText(root, it) != null })
        val controller = playback.viewModel.getController().value as ExoPlayerController
        // The stand-in's stream is short and its end closes the player.
        idleUntil { controller.player.currentMediaItem != null }
        controller.pause()
        idleUntil(describe = { controller.getTracks(451) }) { (controller.getTracks(451)?.size ?: 0) == 2 }
        return playback
    }

    /** Opens the options list of [button] and picks its row at [position]. */
    private fun choose(playback: PlaybackFragment, button: View, position: Int) {
        button.performClick()
        idle()
        val grid = (playback.parentFragmentManager.findFragmentByTag("ListDialog") as ListDialog).gridView
        row(grid, position).performClick()
        idle()
    }

    /** The language of the track the selector's override picks for the renderer of [trackType]. */
    private fun chosenLanguage(controller: ExoPlayerController, trackType: Int): String? {
        val renderer = (controller.getTracks(trackType)?.firstOrNull() as? Track)?.index ?: return null
        val selector = controller.trackInfoProvider.trackSelector
        val groups = selector.currentMappedTrackInfo?.getTrackGroups(renderer) ?: return null
        val override = selector.parameters.getSelectionOverride(renderer, groups) ?: return null
        return groups[override.groupIndex].getFormat(override.tracks[0]).language
    }
}
