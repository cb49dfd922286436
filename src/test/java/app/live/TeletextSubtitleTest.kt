package app.live

import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.playback.TrackItem
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A live channel whose stream carries a teletext subtitle page (News One, with the portal's
 * teletext PID and one row of text): the live options' subtitle list names it "TTX SUBS", and
 * chosen, its row is the subtitle the live picture shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class, LiveStart.RealTimeAudioTrack::class],
    qualifiers = "w960dp-h540dp-land-television")
class TeletextSubtitleTest {

    @Test
    fun teletextPageListedAndShownWhenChosen() {
        val text = "Good evening from the newsroom"
        val portal = XtreamAccount.startPortal { it.replaceFirst("\"name\": \"News One\",",
            "\"name\": \"News One\", \"audio\": [\"eng\"], \"teletext\": {\"language\": \"eng\", \"text\": \"$text\"},") }
        try {
            LiveStart.addMp2Decoder()
            val live = LiveStart.startPlaying(portal)
            val player = LiveManager.instance.player!!
            fun waitFor(done: () -> Boolean) {
                val deadline = System.currentTimeMillis() + 30_000
                while (!done() && System.currentTimeMillis() < deadline) {
                    LiveStart.idleFor(100)
                    Thread.sleep(20)
                }
            }
            waitFor { player.getSubtitleTracks().isNotEmpty() }

            // Red key > Subtitle: off, then the stream's teletext page.
            val (dialog, options) = LiveStart.openOption(live, 2)
            val subtitles = (options.adapter as OptionListAdapter).options.map { it as TrackItem }
            assertEquals(listOf(live.getString(R.string.off), "TTX SUBS"), subtitles.map { it.text })
            assertEquals("en", subtitles[1].languageCode)
            LiveStart.clickRow(dialog.requireView().findViewById<LiveVerticalGridView>(R.id.option_vertical_grid), 1)
            dialog.dismiss()

            val view = live.getLiveTvView().exoPlayerView.subtitleView!!
            val cues = SubtitleView::class.java.getDeclaredField("cues").apply { isAccessible = true }
            fun shown() = (cues.get(view) as List<*>?).orEmpty().map { (it as Cue).text.toString() }
            waitFor { shown().isNotEmpty() }
            assertEquals(listOf(text), shown())
        } finally {
            portal.stop()
        }
    }
}
