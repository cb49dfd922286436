package app.live

import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.playback.TrackItem
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import android.media.AudioTrack
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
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
@Config(shadows = [ProvidersFirstInstrumentation::class, TeletextSubtitleTest.RealTimeAudioTrack::class],
    qualifiers = "w960dp-h540dp-land-television")
class TeletextSubtitleTest {

    @Test
    fun teletextPageListedAndShownWhenChosen() {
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

    /**
     * An AudioTrack that plays what it is given in real time, as a device does. Robolectric's plays it at once, so the
     * audio renderer runs dry between two sends of the live stream and the player stays buffering.
     */
    @Implements(AudioTrack::class)
    class RealTimeAudioTrack : ShadowAudioTrack() {
        @RealObject private lateinit var track: AudioTrack
        private var playedNs = 0L
        private var lastNs = System.nanoTime()

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = System.nanoTime()
            if (track.playState == AudioTrack.PLAYSTATE_PLAYING) playedNs += now - lastNs
            lastNs = now
            return minOf(super.getPlaybackHeadPosition().toLong(), playedNs * track.sampleRate / 1_000_000_000L).toInt()
        }
    }
}
