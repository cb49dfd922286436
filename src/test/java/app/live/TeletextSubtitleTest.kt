package app.live

import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.playback.TrackItem
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A live channel whose stream carries a teletext subtitle page (News One, with the portal's
 * teletext PID and one row of text): the live options' subtitle list names it "TTX SUBS".
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class TeletextSubtitleTest {

    @Test
    fun teletextPageListed() {
        val text = "Good evening from the newsroom"
        val portal = XtreamAccount.startPortal { it.replaceFirst("\"name\": \"News One\",",
            "\"name\": \"News One\", \"audio\": [\"eng\"], \"teletext\": {\"language\": \"eng\", \"text\": \"$text\"},") }
        try {
            // An MPEG audio decoder giving each 24 ms frame's silence (1152 stereo 16-bit samples), so the clock runs.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp2.pcm").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg-L2") }).build()).build())
            ShadowMediaCodec.addDecoder("test.mp2.pcm", ShadowMediaCodec.CodecConfig(65536, 65536 * 8) { input, output ->
                output.put(ByteArray(input.remaining() * 8)); input.position(input.limit()) })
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
        } finally {
            portal.stop()
        }
    }
}
