package tv.solvinia.mol3.vod.ui.playback

import app.player.ExoPlayerController
import dialog.VodNextPlayDialog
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
 * An episode that reaches its end offers the next one (the up-next prompt); when the prompt's
 * countdown runs out the player is given the next episode's stream URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class NextEpisodeTest {

    @Test
    fun episodeEndPlaysTheNextEpisode() {
        val portal = XtreamAccount.startPortalDamaged("8101")
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory(app.content.ContentType2.EmptyContent2.name, "Drama")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Harbour Town", press = true)
            val allEpisodes = activity.getString(R.string.all_episodes)
            VodAccount.pressShown(root, allEpisodes)
            VodAccount.pressShown(root, "Season 1")
            VodAccount.pressShown(root, "Arrival")

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
            val playback = VodAccount.streamScreen(activity) as PlaybackFragment
            val base = portal.baseUrl.trimEnd('/')
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == "$base/series/alice/secret/8101.mp4" }
            // The season's episodes are the player's queue.
            VodAccount.idleUntil(describe = { playback.adapter.snapshot().items }) {
                playback.getNextPlayback(playback.viewModel.playbackWrapperState.value.playback) != null
            }
            // The episode's file is damaged: wait for the player's error, then the episode ends
            // as ExoPlayer reports it (STATE_ENDED through the controller's handler).
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }
            val controller = playback.viewModel.getController().value as ExoPlayerController
            controller.obtainMessage(924).apply { arg1 = 4 }.sendToTarget()

            // The up-next prompt names the next episode; its countdown plays it.
            VodAccount.idleUntil(describe = { playback.parentFragmentManager.fragments }) {
                playback.parentFragmentManager.findFragmentByTag("VodNextPlayDialog") is VodNextPlayDialog
            }
            val prompt = playback.parentFragmentManager.findFragmentByTag("VodNextPlayDialog") as VodNextPlayDialog
            assertEquals(activity.getString(R.string.up_next), prompt.subTitle.text.toString())
            assertEquals(true, prompt.subMessage.text.toString().endsWith(" - The Storm"))
            println("screen: " + VodAccount.texts(prompt.requireView()))
            VodAccount.idleUntil(seconds = 40, describe = { uriOf(playback) }) { uriOf(playback) == "$base/series/alice/secret/8102.mp4" }
            assertEquals("The Storm", playback.viewModel.playbackWrapperState.value.playback.name)
        } finally {
            portal.stop()
        }
    }
}
