package app.live

import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.playback.TrackItem
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.ttx.TtxParser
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
        // A page ended by the next page's header (which erases) is shown with its own row.
        val parser = TtxParser(0x888)
        val header = packet(0, ByteArray(40) { (if (it < 8) hamming84(intArrayOf(8, 8, 0, 8, 0, 0, 0, 0)[it]) else oddParity(' '.code)).toByte() })
        val row = packet(22, ByteArray(40) { oddParity(("\u000B\u000B" + text + "\u000A\u000A").padEnd(40)[it].code).toByte() })
        parser.decode(header + row, 92)
        assertEquals(1, parser.decode(header, 46))
        assertEquals(listOf(text), parser.buildCueList().map { it.text.toString() })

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

    /** One EBU teletext subtitle data unit of magazine 8, as the portal's stream sends them. */
    private fun packet(number: Int, bytes: ByteArray) =
        byteArrayOf(0x03, 0x2C, 0xF5.toByte(), 0xE4.toByte(),
            hamming84((number and 1) shl 3).toByte(), hamming84(number shr 1).toByte()) + bytes

    private fun hamming84(d: Int): Int {
        val (d1, d2, d3, d4) = List(4) { (d shr it) and 1 }
        var b = (1 xor d1 xor d3 xor d4) or (d1 shl 1) or ((1 xor d1 xor d2 xor d4) shl 2) or (d2 shl 3) or
            ((1 xor d1 xor d2 xor d3) shl 4) or (d3 shl 5) or (d4 shl 7)
        if (Integer.bitCount(b) % 2 == 0) b = b or (1 shl 6)
        return Integer.reverse(b) ushr 24
    }

    private fun oddParity(c: Int) = Integer.reverse(if (Integer.bitCount(c and 0x7F) % 2 == 0) (c and 0x7F) or 0x80 else c and 0x7F) ushr 24
}
