/*
 * Tunes the portal's Kids Fun channel with audio and subtitle language settings in place and
 * checks, through the track selector's overrides, which tracks start selected. It then remembers
 * tracks for that channel in ChannelMappings.trackCache and tunes away and back. The same override
 * check shows that the remembered choice beats the settings. Local helpers tune a channel, test
 * whether a track is selected, list tracks, and poll for up to 30 s.
 */
package app.live

import app.channel.state.ChannelMappings
import app.live3.LiveManager
import app.playback.TrackItem
import app.prefs.Preferences
import channel.group.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.LiveStart

/**
 * A channel's tracks when it starts (the portal's Kids Fun: English and German audio, an English
 * DVB subtitle): with no choice remembered for it, the settings' audio and subtitle languages are
 * chosen; a track remembered for the channel wins over them the next time it is tuned.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RememberedTrackTest {

    @Test
    fun channelStartsWithRememberedOrPreferredTracks() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            // Startup plays stream 101 (News One) before any language settings are made.
            LiveStart.playedUrl { it.endsWith("/101.ts") }
            // Settings > language: audio German (index 2), subtitle English (index 0).
            Preferences.setIntPref(2, "pref_settings_language_audio")
            Preferences.setIntPref(0, "pref_settings_language_subtitle")

            val groups = LiveManager.instance.getAllTvGroups()
            val kidsGroup = groups.single { it.name == "Kids" }
            val kids = kidsGroup.channels.single { it.name == "Kids Fun" }
            // News One's group is found by what it contains rather than by a group name.
            val newsGroup = groups.first { g -> g.channels.any { it.name == "News One" } }
            val news = newsGroup.channels.single { it.name == "News One" }
            val player = LiveManager.instance.player!!
            val selector = player.trackSelector

            // Switches channel, idles briefly, then waits until the player has requested the
            // expected stream URL.
            fun tune(expectUrl: String, channel: Channel, group: Group) {
                live.changeChannel(channel, group, null)
                LiveStart.idleFor(150)
                LiveStart.playedUrl { it.endsWith(expectUrl) }
            }
            // A track counts as selected only when an override exists for its renderer's current
            // track groups, with the same group index and containing its track index. Before
            // tracks are mapped, the function returns false.
            fun selected(item: TrackItem): Boolean {
                val info = selector.currentMappedTrackInfo ?: return false
                val override = selector.parameters.getSelectionOverride(item.rendererIndex, info.getTrackGroups(item.rendererIndex))
                return override != null && override.groupIndex == item.groupIndex && override.containsTrack(item.index)
            }
            fun audio() = player.getAudioTracks().map { it as TrackItem }
            fun subtitles() = player.getSubtitleTracks().map { it as TrackItem }
            // Polls until done() or 30 s have passed. A timeout returns quietly, so the asserts
            // that follow report the failure.
            fun waitFor(done: () -> Boolean) {
                val deadline = System.currentTimeMillis() + 30_000
                while (!done() && System.currentTimeMillis() < deadline) {
                    LiveStart.idleFor(100)
                    Thread.sleep(20)
                }
            }

            // Nothing remembered for Kids Fun: the settings' languages.
            tune("/301.ts", kids, kidsGroup)
            // Waits for the full track set: two audio tracks and one subtitle.
            waitFor { player.tracksLoaded && audio().size == 2 && subtitles().size == 1 }
            assertTrue(player.tracksLoaded)
            val (english, german) = audio().let { it.single { t -> t.languageCode == "en" } to it.single { t -> t.languageCode == "de" } }
            val subtitle = subtitles().single()
            assertEquals("en", subtitle.languageCode)
            // German audio is chosen because the audio setting is index 2, and English is not
            // selected alongside it.
            assertTrue(selected(german))
            assertFalse(selected(english))
            assertTrue(selected(subtitle))
            // The subtitle renderer stays enabled because the English subtitle setting picked a
            // track.
            assertFalse(selector.parameters.getRendererDisabled(subtitle.rendererIndex))

            // English audio and no subtitle remembered for the channel; away and back again.
            ChannelMappings.trackCache.setAudio(kids, english.trackId)
            ChannelMappings.trackCache.setSubtitle(kids, "ID_OFF")
            // Tuning away to News makes the return to Kids Fun a fresh start, where the remembered
            // tracks are applied.
            tune("/101.ts", news, newsGroup)
            tune("/301.ts", kids, kidsGroup)
            // Waits until English is selected, since track selection follows track loading.
            waitFor { player.tracksLoaded && audio().size == 2 && selected(english) }
            assertTrue(selected(english))
            assertFalse(selected(german))
            assertFalse(selected(subtitle))
            // "ID_OFF" is carried out by disabling the subtitle renderer rather than by leaving
            // the override empty.
            assertTrue(selector.parameters.getRendererDisabled(subtitle.rendererIndex))
        } finally {
            portal.stop()
        }
    }
}
