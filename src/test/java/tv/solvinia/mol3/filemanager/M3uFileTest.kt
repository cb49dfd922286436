/*
 * Adds a playlist server whose URL is a file path chosen through FileManagerActivity, then checks
 * the server that gets saved. The local portal's playlist.m3u is copied into a file under external
 * storage, with one extra #EXTGRP entry appended. The test plays both sides of the file picker: it
 * takes the intent started for a result, builds FileManagerActivity from it, clicks through the
 * browser's actions, and passes that activity's result back with receiveResult.
 */
package tv.solvinia.mol3.filemanager

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import app.browse.FileBrowseFragment
import app.live.group.PlaylistServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.login.ConnectResultFragment
import app.login.PlaylistServerForm
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.XtreamAccount

/**
 * Adding an M3U playlist from a file: the URL row's folder button opens the file manager, which walks from
 * internal storage to the file; the picked path fills the URL and the playlist is parsed from the file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class M3uFileTest {

    @Test
    fun addsPlaylistPickedFromFile() {
        // The portal serves the playlist and the stream URLs written into the file; it is stopped
        // in finally even when an assertion fails.
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            // A playlist saved on the device.
            val folder = File(Environment.getExternalStorageDirectory(), "Playlists").apply { mkdirs() }
            // readText does a blocking HTTP fetch on the test thread; the appended entry is put in
            // its group by its #EXTGRP line.
            File(folder, "tv.m3u").writeText(URL(portal.baseUrl + "/playlist.m3u").readText() +
                "#EXTINF:-1,Grouped One\n#EXTGRP:Extras\n" + portal.baseUrl + "/live/alice/secret/9001.ts\n")

            val activity = openContentManager(3).get()
            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as PlaylistServerForm
            // Local is the name later used to find the saved server.
            form.serverNameLayout.text = "Local"
            form.urlLayout.findViewById<View>(R.id.image_button_folder_add_server_item).performClick()

            // The file manager: Internal Storage > Playlists > tv.m3u.
            val pick = shadowOf(activity).nextStartedActivityForResult
            // Clicking the folder button only records a start for a result, so the test opens
            // FileManagerActivity itself.
            assertEquals(FileManagerActivity::class.java.name, pick.intent.component?.className)
            val manager = Robolectric.buildActivity(FileManagerActivity::class.java, pick.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val browser = manager.supportFragmentManager.findFragmentByTag("leanBackGuidedStepSupportFragment") as FileBrowseFragment
            // Each title must be among the current actions, or first throws; the main looper is
            // idled after every click so the next level's actions are loaded.
            for (title in listOf("Internal Storage", "Playlists", "tv.m3u")) {
                browser.onGuidedActionClicked(browser.actions.first { it.title == title })
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(manager.isFinishing)
            val picked = shadowOf(manager).resultIntent
            assertEquals(Activity.RESULT_OK, shadowOf(manager).resultCode)
            // The picker's result is passed back by hand, together with the original request
            // intent.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked)
            shadowOf(Looper.getMainLooper()).idle()
            val path = File(folder, "tv.m3u").path
            // The URL field holds the plain file path, not a URL.
            assertEquals(path, form.urlLayout.text)

            form.requireView().findViewById<View>(R.id.button_edit_server_update).performClick()
            // Saving connects asynchronously; ConnectResultFragment appearing in the container
            // marks the end.
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Local" } as PlaylistServer
            assertEquals(path, saved.url)
            // The stand-in's live channels, from the file.
            val names = saved.getAllGroups(ChannelType.TV).flatMap { it.channels }.map { it.name }
            // containsAll lets the file hold more channels, such as the appended one, without
            // failing.
            assertTrue(names.toString(), names.containsAll(CHANNELS))
            // An #EXTGRP line names the entry's group.
            val extras = saved.getAllGroups(ChannelType.TV).filter { it.name == "Extras" }
            assertEquals(listOf("Grouped One"), extras.flatMap { it.channels }.map { it.name })
        } finally {
            portal.stop()
        }
    }

    private companion object {
        /**
         * Channel names expected from the portal's playlist.m3u.
         */
        val CHANNELS = listOf("News One", "News Two", "Sport Arena", "Kids Fun")
    }
}
