package tv.solvinia.mol3.vod.ui.quality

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
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment
import tv.solvinia.mol3.vod.VodAccount.uriOf

/**
 * A series of a Stalker portal's video club (seasons, episodes, and files of each episode in
 * several qualities): from the movies dashboard its detail's "all episodes" lists the seasons; a
 * season's episode opens the quality choice, and the chosen quality plays on the link the portal
 * creates for that file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class StalkerEpisodeQualityTest {

    @Test
    fun seasonEpisodeQualityPlaysThatFile() {
        val portal = XtreamAccount.startPortal()
        try {
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            XtreamAccount.addStalkerAfterFirstRun(portal, "Alice")

            val activity = VodAccount.openCategory("movie", "Drama")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Harbour Town", press = true)
            val allEpisodes = activity.getString(R.string.all_episodes)
            VodAccount.pressShown(root, allEpisodes)

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is SeriesHostFragment }
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root).toString() + VodAccount.grids(root) }) {
                VodAccount.shownWithText(root, "Season 2") != null
            }
            VodAccount.clickItem(VodAccount.shownWithText(root, "Season 2")!!)
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root).toString() + VodAccount.grids(root) }) {
                VodAccount.shownWithText(root, "Return") != null
            }
            VodAccount.clickItem(VodAccount.shownWithText(root, "Return")!!)

            // The episode's files, one per quality.
            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity).toString() + VodAccount.allTexts(root) }) {
                VodAccount.streamScreen(activity) is QualityFragment && VodAccount.shownWithText(root, "720p") != null
            }
            assertTrue(VodAccount.allTexts(root).toString(), VodAccount.shownWithText(root, "1080p") != null)
            VodAccount.clickItem(VodAccount.shownWithText(root, "720p")!!)

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
            val playback = VodAccount.streamScreen(activity) as PlaybackFragment
            // Episode 8201's 720p file (quality 5): the link create_link made for it, which the portal serves.
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) != null }
            val uri = uriOf(playback)!!
            assertTrue(uri, uri.startsWith(portal.baseUrl + "/play/movie.php?") && uri.endsWith("&stream=820105.mp4"))
            val connection = java.net.URL(uri).openConnection() as java.net.HttpURLConnection
            assertEquals(200, connection.responseCode)
            connection.disconnect()
        } finally {
            portal.stop()
        }
    }
}
