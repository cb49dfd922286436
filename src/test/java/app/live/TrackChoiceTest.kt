package app.live

import android.view.View
import app.channel.state.ChannelMappings
import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.playback.TrackItem
import com.google.android.exoplayer2.C
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * The live options' audio track and subtitle lists on a channel whose stream carries two audio
 * languages and a DVB subtitle (the portal's Kids Fun): the lists show the stream's tracks, and a
 * chosen track becomes the track selector's override for its renderer and is remembered for the
 * channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class TrackChoiceTest {

    @Test
    fun audioAndSubtitleChosenInOptionsGoToTrackSelector() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            // Kids Fun, as the channel list plays it.
            val kids = LiveManager.instance.getAllTvGroups().single { it.name == "Kids" }
            live.changeChannel(kids.channels.single { it.name == "Kids Fun" }, kids, null)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.endsWith("/301.ts") }
            val player = LiveManager.instance.player!!
            val deadline = System.currentTimeMillis() + 30_000
            while (player.getAudioTracks().size < 2 && System.currentTimeMillis() < deadline) {
                LiveStart.idleFor(100)
                Thread.sleep(20)
            }
            val channel = LiveManager.instance.liveInfo.currentChannel!!
            assertEquals("Kids Fun", channel.name)

            fun open(option: Int): Pair<LiveOptionDialog, List<TrackItem>> {
                val (dialog, options) = LiveStart.openOption(live, option)
                assertEquals(View.VISIBLE, options.visibility)
                return dialog to (options.adapter as OptionListAdapter).options.map { it as TrackItem }
            }

            fun choose(dialog: LiveOptionDialog, items: List<TrackItem>, item: TrackItem) {
                val options = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.option_vertical_grid)
                LiveStart.clickRow(options, items.indexOf(item))
                dialog.dismiss()
                XtreamAccount.idle()
            }

            val selector = player.trackSelector

            // Subtitle: off first, then the stream's DVB subtitle (languages as the player normalises them).
            val (subtitleDialog, subtitles) = open(2)
            assertEquals(live.getString(R.string.off), subtitles[0].text)
            assertTrue(subtitles[0].isOff)
            val english = subtitles.single { it.languageCode == "en" }
            assertEquals(C.TRACK_TYPE_TEXT, english.trackType)
            val textGroups = selector.currentMappedTrackInfo!!.getTrackGroups(english.rendererIndex)
            choose(subtitleDialog, subtitles, english)
            val textOverride = selector.parameters.getSelectionOverride(english.rendererIndex, textGroups)!!
            assertEquals(english.groupIndex, textOverride.groupIndex)
            assertTrue(textOverride.containsTrack(english.index))
            assertFalse(selector.parameters.getRendererDisabled(english.rendererIndex))
            assertEquals(english.trackId, ChannelMappings.trackCache.getSubtitle(channel.uid))

            // Audio track: the stream's two languages, in stream order; the second is chosen.
            val (audioDialog, audio) = open(0)
            assertEquals(listOf("en", "de"), audio.map { it.languageCode })
            assertTrue(audio.all { it.trackType == C.TRACK_TYPE_AUDIO })
            val german = audio[1]
            val audioGroups = selector.currentMappedTrackInfo!!.getTrackGroups(german.rendererIndex)
            choose(audioDialog, audio, german)
            val audioOverride = selector.parameters.getSelectionOverride(german.rendererIndex, audioGroups)!!
            assertEquals(german.groupIndex, audioOverride.groupIndex)
            assertTrue(audioOverride.containsTrack(german.index))
            assertEquals(german.trackId, ChannelMappings.trackCache.getAudio(channel.uid))

            // Audio > Reset (offered once a track is remembered) forgets the channel's choice.
            val (resetDialog, withReset) = open(0)
            val reset = withReset.last()
            assertEquals(live.getString(R.string.reset), reset.text)
            choose(resetDialog, withReset, reset)
            assertEquals("", ChannelMappings.trackCache.getAudio(channel.uid) ?: "")
        } finally {
            portal.stop()
        }
    }
}
