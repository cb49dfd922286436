package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.XtreamAccount
import app.player.ExoPlayerController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.uriOf

/**
 * A movie from the dashboard: its card opens the detail, and Watch there starts the player on the
 * movie's stream URL. Once a position is saved, the detail offers Continue, which starts there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MoviePlayTest {

    @Test
    fun detailThenWatchPlaysTheMovieUrl() {
        val portal = XtreamAccount.startPortalDamaged("5001")
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            // Selecting the card loads its detail; pressing it opens the detail rows.
            assertEquals("Fast Road", VodAccount.openCard(activity, "Fast Road", press = true).streamName)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            val expected = portal.baseUrl.trimEnd('/') + "/movie/alice/secret/5001.mp4"
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == expected }

            // The movie's file is damaged: the player ends in its error state (saving its position, 0).
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }
            VodAccount.idle()
            // As if 20 minutes in: the player's history tick saves the position.
            val watched = 20 * 60_000L
            kotlinx.coroutines.runBlocking {
                playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                    playback.viewModel.playbackWrapperState.value.playback, watched, 102 * 60_000L, 0L)
            }
            activity.finish()
            VodAccount.idle()

            // Back in the movies later: the detail offers Continue, which starts the player there.
            val again = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(again, "Fast Road", press = true)
            val resumed = VodAccount.play(again, again.getString(R.string.continue_))
            VodAccount.idleUntil(describe = { uriOf(resumed) }) { uriOf(resumed) == expected }
            assertEquals(watched, resumed.viewModel.playbackWrapperState.value.startTimeMs)
            assertEquals(watched, (resumed.viewModel.getController().value as ExoPlayerController).player.currentPosition)
        } finally {
            portal.stop()
        }
    }
}
