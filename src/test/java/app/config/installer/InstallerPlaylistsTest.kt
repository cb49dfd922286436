/*
 * Runs the app from a preset written before Application.onCreate. The PresetStart shadow starts
 * the test portal and writes a config.json listing six playlists that point at it. It sets the
 * mol3.installer.config system property to that file, then hands over to
 * ProvidersFirstInstrumentation's own callApplicationOnCreate. The test then starts the intro
 * screen and the MolService it launches, waits for the stored installer entries, and picks List 1
 * in the content manager before checking it loaded. The portal sits in the companion because the
 * shadow creates it and the test must reach it and stop it.
 */
package app.config.installer

import activity.MainCategoryFragment
import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import app.live.group.PlaylistServer
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import stubs.portal.PortalServer
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.molprovider.module.db.MolProvider
import java.io.File
import java.nio.file.Files

/**
 * An installer preset with six playlists: the first five are stored at the start as installer M3U sources (off
 * until chosen, the XMLTV URL as their EPG URL); choosing one in the content sources turns it on and loads it
 * into groups and channels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstallerPlaylistsTest.PresetStart::class], qualifiers = "w960dp-h540dp-land-television")
class InstallerPlaylistsTest {

    /** The preset in place before the app's process starts. */
    @Implements(Instrumentation::class)
    class PresetStart : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            // Started before the app exists, since the playlist URLs are built from its base URL.
            val portal = XtreamAccount.startPortal()
            Companion.portal = portal
            val base = portal.baseUrl
            // Builds six JSON playlist objects, each with its own list query parameter. Only List
            // 1 gets the portal's epg.xml as its XMLTV URL; the others get an empty string.
            val lists = (1..6).joinToString(",") { n ->
                """{"playlist_name": "List $n", "playlist_url": "$base/playlist.m3u?list=$n",
                    "xmltv_url": "${if (n == 1) "$base/epg.xml" else ""}"}"""
            }
            // A fresh temporary directory per run, so the file read is always the one written
            // here.
            val dir = Files.createTempDirectory("vendor-db").toFile()
            File(dir, "config.json").writeText(
                """
                {"header": {"version_config": "1.0.0"},
                 "config_system": {"master_pin": "0000"},
                 "config_mol": {
                   "portals": [],
                   "playlists": [$lists],
                   "settings": {"osd_timeout": "5", "buffer_time": "1", "channel_list_style": "Normal",
                                "subtitle_language": "", "audio_language": "", "auto_update_interval_portal": "0",
                                "closed_captions": "0", "notification_popups": "1", "color_theme": "0",
                                "export_portal_data": "0"}}}
                """.trimIndent()
            )
            // Set before the delegated callApplicationOnCreate below, so the path is already in
            // place when app startup begins.
            System.setProperty("mol3.installer.config", File(dir, "config.json").path)
            // Looks up the declared method by reflection and makes it accessible, so it can be
            // invoked on a new ProvidersFirstInstrumentation with this app.
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    companion object {
        /**
         * Declared lateinit, so reading it before PresetStart has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var portal: PortalServer
    }

    @Test
    fun presetPlaylistsStoredThenChosenAndLoaded() {
        try {
            val app = RuntimeEnvironment.getApplication()
            // Copies the portal's settings into system properties before any screen or service
            // starts.
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            FirstRun.done(app)
            FirstRun.startAlarmService(app)
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            // Robolectric records started services without creating them, so this finds the last
            // recorded MolService intent for the manual buildService below.
            val molService = { shadowOf(app).allStartedServices.lastOrNull { it.component?.className == MolService::class.java.name } }
            idleUntil { molService() != null }
            // create, then startCommand with flags 0 and startId 1, runs the service's start path
            // with the recorded intent.
            Robolectric.buildService(MolService::class.java, molService()!!).create().startCommand(0, 1)

            // Five installer playlists, off until chosen; the sixth is past the limit.
            val stored = { MolProvider.getServerManager().getAllServerEntity().filter { it.serverType == 4097 } }
            // Waits for at least five rather than exactly five. The sorted-name check below then
            // rules out a sixth.
            idleUntil { stored().size >= 5 }
            assertEquals((1..5).map { "List $it" }, stored().map { it.name }.sorted())
            assertTrue(stored().all { it.isInstaller() && !it.isEnable() })
            val first = stored().single { it.name == "List 1" }
            assertEquals(portal.baseUrl + "/playlist.m3u?list=1", first.url)
            assertEquals(portal.baseUrl + "/epg.xml", first.playlistEpgUrl1)

            // Content manager > content sources > List 1: turned on, connected and loaded.
            val activity = XtreamAccount.openContentManager(1).get()
            val main = activity.supportFragmentManager.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment
            main.onItemSelected(main.createItems().first { it.id == 0 })
            idle()
            idleUntil { XtreamAccount.sourceItem(activity, "List 1") != null }
            XtreamAccount.sourceItem(activity, "List 1")!!.performClick()
            // Matches only an enabled PlaylistServer named List 1, so it stays null until the
            // click has turned the source on.
            val loaded = {
                LiveManager.instance.channelMgr.ottServers.servers
                    .filterIsInstance<PlaylistServer>().singleOrNull { it.name == "List 1" && it.enabled }
            }
            // Treats a missing server as zero channels and waits for at least one TV channel.
            idleUntil { (loaded()?.countChannels(ChannelType.TV) ?: 0) > 0 }
            assertTrue(loaded()!!.getAllGroups(ChannelType.TV).isNotEmpty())
            // Still an installer source once connected, and the only one on.
            val entities = MolProvider.getServerManager().getAllServerEntity().filter { it.serverType == 4097 }
            assertTrue(entities.single { it.name == "List 1" }.run { isEnable() && isInstaller() })
            // List 1 is the only enabled entity of this type, so the other four stay off after the
            // click.
            assertEquals(listOf("List 1"), entities.filter { it.isEnable() }.map { it.name })
        } finally {
            // Stops the portal the shadow started, whatever the outcome.
            portal.stop()
        }
    }
}
