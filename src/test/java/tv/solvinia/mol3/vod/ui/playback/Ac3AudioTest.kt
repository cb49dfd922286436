package tv.solvinia.mol3.vod.ui.playback

import app.audio.PlaybackController
import app.player.ExoPlayerController
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

/**
 * A movie whose only audio is AC-3 (the portal's Night Watch) with the audio optimizer's codec
 * archive not installed: once the player has the movie's tracks, it reports the AC-3 audio as
 * unsupported to its listeners (the message the codec-download prompt is for), and the state it
 * reports to them when the tracks arrive is its own playback state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class Ac3AudioTest {

    @Test
    fun ac3AudioIsReportedUnsupported() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Night Watch", press = true)
            // The Watch action (the title "Night Watch" holds the word too).
            val watch = activity.getString(R.string.watch)
            fun watchAction(): android.view.View? {
                val found = ArrayList<android.view.View>()
                root.findViewsWithText(found, watch, android.view.View.FIND_VIEWS_WITH_TEXT)
                return found.firstOrNull { it.isShown && (it as? android.widget.TextView)?.text?.toString() == watch }
            }
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { watchAction() != null }
            VodAccount.clickItem(watchAction()!!)
            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
            val playback = VodAccount.streamScreen(activity) as PlaybackFragment
            val controller = playback.viewModel.getController().value as ExoPlayerController
            val messages = CopyOnWriteArrayList<String>()
            // Each reported state, with the controller's state at that moment.
            val states = CopyOnWriteArrayList<Pair<Int, Int>>()
            controller.addListener(object : PlaybackController.PlaybackListenerAdapter() {
                override fun onMessage(str: String?) { if (str != null) messages.add(str) }
                override fun onError(playbackControllerException: PlaybackControllerException?) {}
                override fun onPlaybackRateChanged(rate: Double) {}
                override fun onPlayingChanged(isPlaying: Boolean) {}
                override fun onPositionChanged(position: Long) {}
                override fun onReady() {}
                override fun onSizeChanged(width: Int, height: Int) {}
                override fun onStateChanged(state: Int) { states.add(state to controller.getState()) }
            })

            VodAccount.idleUntil(describe = { controller.getTracks(451) }) { messages.isNotEmpty() }
            assertEquals(listOf("audio/ac3"), messages)
            assertEquals(listOf("audio/ac3"), controller.getTracks(451).map { (it as app.codec.Track).mimeType })
            assertTrue(states.isNotEmpty())
            assertEquals(states.map { it.second }, states.map { it.first })
        } finally {
            portal.stop()
        }
    }
}
