package tv.solvinia.mol3.vod.ui.playback

import android.net.Uri
import app.factory.StreamPlaybackPolicy
import app.player.ExoPlayerController
import app.vod.SubtitleSelectionListener
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.SubtitleDecoderFactory
import java.io.File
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
import tv.solvinia.mol3.vod.VodAccount.uriOf

/**
 * A subtitle downloaded while the movie Fast Road plays: the player's subtitle folder for the movie
 * is where the download goes; the file handed over (as the download screen hands it) is merged into
 * the movie's source with the type its extension names, and the decoder the player picks for that
 * type gives the file's cues at their times — SubRip, then WebVTT.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class DownloadedSubtitleTest {

    @Test
    fun downloadedSubtitleIsAddedToThePlayingMovie() {
        val portal = XtreamAccount.startPortalDamaged("5001")
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            val movie = portal.baseUrl.trimEnd('/') + "/movie/alice/secret/5001.mp4"
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == movie }
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }

            // The folder the online subtitle dialog is given for this movie.
            val provider = playback.viewModel.getPlaybackProvider() as StreamPlaybackPolicy
            val info = provider.getSourceInfo(playback.viewModel.playbackWrapperState.value.playback)
            val dir = info.downloadDirPath
            assertTrue(dir, dir.startsWith(activity.filesDir.path + "/Subtitle/") && dir.endsWith("/"))

            // SubRip: the downloaded file handed to the player.
            val srt = File(dir, "Fast.Road.2019.720p.en.hi.srt").apply {
                parentFile!!.mkdirs()
                writeText("1\n00:00:01,000 --> 00:00:03,000\n[ENGINE ROARS]\nThe road is long.\n\n" +
                    "2\n00:00:04,000 --> 00:00:06,000\nDrive <i>fast</i>.\n")
            }
            SubtitleSelectionListener(playback).onSelected(dir, srt.name, "en")
            VodAccount.idle()
            val subrip = playback.viewModel.pendingSubtitleInfo!!
            assertEquals(srt.path, subrip.uri.path)
            assertEquals("application/x-subrip", subrip.mimeType)
            assertEquals("en", subrip.language)
            val track = provider.lastTrack!!
            assertEquals(movie, track.originalUri.toString())
            assertEquals(subrip, track.subtitleInfo)
            assertEquals(movie, uriOf(playback))
            val srtCues = cues(subrip, srt.readBytes())
            assertEquals(listOf("[ENGINE ROARS]\nThe road is long."), srtCues(1_500_000))
            assertEquals(emptyList<String>(), srtCues(3_500_000))
            assertEquals(listOf("Drive fast."), srtCues(5_000_000))

            // WebVTT, with a cue setting and an identifier.
            val vtt = File(dir, "Fast.Road.2019.1080p.en.vtt").apply {
                writeText("WEBVTT\n\nintro\n00:00:01.000 --> 00:00:03.000 align:start\nThe road is long.\n\n" +
                    "00:00:04.000 --> 00:00:06.000\nDrive fast.\n")
            }
            SubtitleSelectionListener(playback).onSelected(dir, vtt.name, "en")
            VodAccount.idle()
            val webvtt = playback.viewModel.pendingSubtitleInfo!!
            assertEquals(vtt.path, webvtt.uri.path)
            assertEquals("text/vtt", webvtt.mimeType)
            assertEquals(webvtt, provider.lastTrack!!.subtitleInfo)
            val vttCues = cues(webvtt, vtt.readBytes())
            assertEquals(listOf("The road is long."), vttCues(2_000_000))
            assertEquals(listOf("Drive fast."), vttCues(4_500_000))
            assertEquals(emptyList<String>(), vttCues(7_000_000))
        } finally {
            portal.stop()
        }
    }

    /**
     * Decodes [bytes] with the decoder the player's text renderer takes for the subtitle's format
     * (built as ExoPlayerController builds it); gives the cue texts at a time in microseconds.
     */
    private fun cues(info: app.codec.SubtitleSource.SubtitleInfo, bytes: ByteArray): (Long) -> List<String> {
        val format = Format.Builder().setId(info.subtitleId).setSampleMimeType(info.mimeType)
            .setSelectionFlags(1).setLanguage(info.language).build()
        assertTrue(SubtitleDecoderFactory.DEFAULT.supportsFormat(format))
        val decoder = SubtitleDecoderFactory.DEFAULT.createDecoder(format)
        val input = decoder.dequeueInputBuffer()!!
        input.ensureSpaceForWrite(bytes.size)
        input.data!!.put(bytes).flip()
        input.timeUs = 0
        input.subsampleOffsetUs = format.subsampleOffsetUs
        decoder.queueInputBuffer(input)
        val deadline = System.currentTimeMillis() + 10_000
        var output = decoder.dequeueOutputBuffer()
        while (output == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            output = decoder.dequeueOutputBuffer()
        }
        val out = output!!
        return { timeUs -> out.getCues(timeUs).map { c: Cue -> c.text.toString() } }
    }
}
