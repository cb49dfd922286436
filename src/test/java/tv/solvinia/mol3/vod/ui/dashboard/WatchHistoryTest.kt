package tv.solvinia.mol3.vod.ui.dashboard

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/** A movie played part-way is listed under the movies dashboard's History category. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class WatchHistoryTest {

    @Test
    fun playedMovieIsListedUnderHistory() {
        val portal = XtreamAccount.startPortalDamaged("5001")
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            // The movie's file is damaged: the player ends in its error state.
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel.UiPlaybackState.Error
            }
            // As if 20 minutes in: the player's history tick saves the position.
            kotlinx.coroutines.runBlocking {
                playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                    playback.viewModel.playbackWrapperState.value.playback, 20 * 60_000L, 95 * 60_000L, 0L)
            }
            activity.finish()
            VodAccount.idle()

            val again = VodAccount.openCategory("movie", "Comedy")
            val header = VodAccount.dashboardHost(again).childFragmentManager.fragments
                .filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
            val index = (0 until header.stemAdapter.size()).single {
                header.stemAdapter.get(it) == DashboardHostViewModel.Category2.NamedCategory.HistoryCategory
            }
            val grid = again.window.decorView.findViewById<ViewGroup>(R.id.dashboard_content_grid_view)
            // The screen may still move the header to the row it starts on: the History row is
            // selected again until it stays.
            val stem = header.stemGridPresenter.gridView
            VodAccount.idleUntil(describe = { "${VodAccount.cardTitles(grid)} ${VodAccount.dashboardHost(again).viewModel.uiState.value.loadedCategory}" }) {
                if (stem.selectedPosition != index) stem.setSelectedPosition(index)
                VodAccount.cardTitles(grid) == listOf("Fast Road")
            }
            println("screen: " + VodAccount.texts(again.window.decorView))
            assertEquals(listOf("Fast Road"), VodAccount.cardTitles(grid))
        } finally {
            portal.stop()
        }
    }
}
