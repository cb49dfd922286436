package tv.solvinia.mol3.vod.ui.dravabex.download

import androidx.core.os.bundleOf
import androidx.leanback.widget.VerticalGridView
import androidx.navigation.fragment.NavHostFragment
import app.hilt.DravaBexDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.mol3.vod.ui.dravabex.downloadlimit.DownloadLimitNotifyFragment
import java.io.File
import java.nio.file.Files
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * The online subtitle dialog for the movie Fast Road: English (the app's language), the automatic
 * search, and the best rated result, which is downloaded into the movie's subtitle folder; the player
 * (listener) is told and the dialog closes. Choosing it again asks whether to replace the file; OK downloads it again. The subtitle
 * service allows two downloads a day without an account: the third ends on the download-limit screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class SubtitleDownloadTest {

    /** Stands for the player: records what it is given (folder, file name, language). */
    object Player : Listener {
        val selected = ArrayList<List<String>>()
        override fun onSelected(id: String, password: String, downloadDirPath: String) {
            selected.add(listOf(id, password, downloadDirPath))
        }
    }

    @Test
    fun downloadThenReplaceThenQuotaReached() {
        val portal = XtreamAccount.startPortal()
        try {
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            val host = SettingsScreen.open(app)
            val dir = Files.createTempDirectory("Subtitle").toFile().path + File.separator
            val info = SourceInfo(loginReason = 926, downloadDirPath = dir, tmdbId = 61001, initialQuery = "Fast Road", title = "Fast Road")

            /** Opens the dialog, goes on to the automatic search's results and chooses the first. */
            fun chooseFirstResult(): DravaBexDialogFragment {
                val dialog = DravaBexDialogFragment()
                dialog.arguments = bundleOf(EXTRA_SOURCE_INFO to info, EXTRA_LISTENER to Player)
                dialog.show(host.supportFragmentManager, "DravaBexDialogFragment")
                idle()
                val nav = (dialog.childFragmentManager.findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment).navController
                // The language list opens on the app's language, English; then the automatic (TMDB id) search.
                val languages = dialog.requireView().findViewById<VerticalGridView>(R.id.online_subtitle_choose_language_grid_view)
                idleUntil { (languages.adapter?.itemCount ?: 0) > 1 }
                assertEquals("English", rowText(languages, languages.selectedPosition))
                click(languages, languages.selectedPosition)
                assertEquals(R.id.nav_fragment_choose_search_type, nav.currentDestination?.id)
                val types = dialog.requireView().findViewById<VerticalGridView>(R.id.online_subtitle_choose_type_grid_view)
                assertEquals(app.getString(R.string.automatic_search), rowText(types, 0))
                click(types, 0)
                assertEquals(R.id.nav_fragment_search_result, nav.currentDestination?.id)
                val grid = dialog.requireView().findViewById<VerticalGridView>(R.id.online_subtitle_result_grid_view)
                idleUntil { grid.childCount > 0 }
                grid.getChildAt(0).performClick()
                idle()
                assertEquals(R.id.nav_fragment_download, nav.currentDestination?.id)
                return dialog
            }
            fun screen(dialog: DravaBexDialogFragment) =
                (dialog.childFragmentManager.findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment)
                    .childFragmentManager.primaryNavigationFragment

            // First choice: downloaded (best rated first: the 720p hearing-impaired English file).
            val first = chooseFirstResult()
            val saved = "Fast RoadFast.Road.2019.720p.en.hi.srt"
            idleUntil { !first.isAdded }
            assertEquals("1\n00:00:01,000 --> 00:00:03,000\n[ENGINE ROARS]\nThe road is long.\n", File(dir + saved).readText())
            assertEquals("en", File(dir + "language").readText())
            assertEquals(listOf(listOf(dir, saved, "en")), Player.selected)
            assertEquals(app.getString(R.string.online_subtitle_download_succeed, saved), ShadowToast.getTextOfLatestToast())

            // Again: the file is there, so the download screen asks first; OK replaces it.
            val second = chooseFirstResult()
            val ask = screen(second) as DownloadFragment
            idle()
            assertTrue(ask.requireView().findViewById<android.view.View>(R.id.drava_bex_ask_override).isShown)
            assertEquals(1, Player.selected.size)
            ask.requireView().findViewById<android.view.View>(R.id.positive).performClick()
            idleUntil { !second.isAdded }
            assertEquals(2, Player.selected.size)

            // A third time: the day's two downloads without an account are used; the limit screen shows.
            val third = chooseFirstResult()
            (screen(third) as DownloadFragment).requireView().findViewById<android.view.View>(R.id.positive).performClick()
            idleUntil { screen(third) is DownloadLimitNotifyFragment }
            assertTrue(third.isAdded)
            assertEquals(2, Player.selected.size)
            val limit = screen(third) as DownloadLimitNotifyFragment
            assertEquals(app.getString(R.string.online_subtitle_download_limit),
                limit.requireView().findViewById<android.widget.TextView>(R.id.drava_bex_download_limit_message).text.toString())
            limit.requireView().findViewById<android.view.View>(R.id.positive).performClick()
            idle()
            assertFalse(limit.isAdded)
        } finally {
            portal.stop()
        }
    }

    /** The row at position of a list (laid out first where its window has not been). */
    private fun row(grid: VerticalGridView, position: Int): android.view.View {
        idleUntil { (grid.adapter?.itemCount ?: 0) > position }
        var holder = grid.findViewHolderForAdapterPosition(position)
        if (holder == null) {
            grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(960, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
            holder = grid.findViewHolderForAdapterPosition(position)
        }
        return holder!!.itemView
    }

    private fun rowText(grid: VerticalGridView, position: Int) =
        row(grid, position).findViewById<android.widget.TextView>(R.id.title).text.toString()

    private fun click(grid: VerticalGridView, position: Int) {
        row(grid, position).performClick()
        idle()
    }

    companion object {
        const val EXTRA_SOURCE_INFO = "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO"
        const val EXTRA_LISTENER = "tv.solvinia.intent.extra.EXTRA_LISTENER"
    }
}
