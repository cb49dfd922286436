/*
 * Edits the portal's JSON to add one locked category with two movies, opens the movies screen from
 * a playing live screen with F11, and moves the dashboard header onto that category. It then types
 * a wrong PIN and the right one into the dialog that appears, checking the toast, the dialog and
 * the content grid after each.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.view.KeyEvent
import android.view.View
import app.dialog3.PinPad
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * A locked movie category (an adult name, "Adult Reels") opened from the movies screen (F11 on the
 * live screen) asks for the PIN: a wrong PIN keeps it closed, the right one (0000) shows its movies.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LockedMovieCategoryTest {

    @Test
    fun lockedCategoryShowsItsMoviesAfterTheRightPin() {
        // The lambda gets the portal's JSON as a string and returns the changed string. It adds
        // category "19" and two movies whose category_id points at it, in the order the last check
        // expects.
        val portal = XtreamAccount.startPortal { json ->
            val root = JSONObject(json)
            root.getJSONArray("vod_categories").put(JSONObject().put("id", "19").put("name", "Adult Reels"))
            for ((id, name) in listOf(5901 to "Velvet Hour", 5902 to "Midnight Suite")) {
                root.getJSONArray("movies").put(JSONObject().put("id", id).put("name", name).put("category_id", "19")
                    .put("year", "2020").put("genre", "Drama").put("plot", "").put("rating", "6.0")
                    .put("duration_secs", 5400).put("ext", "mp4").put("cover", "").put("added", "1700000000").put("tmdb_id", ""))
            }
            root.toString()
        }
        // The portal is stopped in finally, so a failed assertion or wait still shuts it down.
        try {
            val live = LiveStart.startPlaying(portal)
            LiveStart.press(live, KeyEvent.KEYCODE_F11)
            // F11 only records a started intent on the live activity's shadow. That intent is
            // built here into a StreamActivity, and setup() carries it through create, start and
            // resume.
            val activity = Robolectric.buildActivity(StreamActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
            val root = activity.window.decorView
            // The header must already list the category before its index is looked up below.
            VodAccount.idleUntil(describe = { VodAccount.texts(root) }) { VodAccount.shownWithText(root, "Adult Reels") != null }

            // Down the header to Adult Reels: the PIN is asked and no card is shown.
            val host = VodAccount.dashboardHost(activity)
            val header = host.childFragmentManager.fragments.filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
            // single() fails unless exactly one header entry has this title. Entries that are not
            // PayloadCategory give null and never match.
            val index = (0 until header.stemAdapter.size()).single {
                (header.stemAdapter.get(it) as? DashboardHostViewModel.Category2.PayloadCategory)?.payload?.category?.title == "Adult Reels"
            }
            val stem = header.stemGridPresenter.gridView
            // The screen can still move the header's selection, so each pass selects the row
            // again. The wait ends once the PIN dialog is up.
            VodAccount.idleUntil(describe = { host.viewModel.uiState.value }) {
                if (stem.selectedPosition != index) stem.setSelectedPosition(index)
                activity.isPinDialogVisible()
            }
            val grid = root.findViewById<View>(R.id.dashboard_content_grid_view)
            // The dialog is known to be visible, so pinDialog is expected to be set here.
            val dialog = activity.pinDialog!!
            PinPad.type(dialog, "9999")
            assertEquals(activity.getString(R.string.pin_code_mismatch), ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isPinDialogVisible())
            // The grid counts as closed if it is hidden or has no cards.
            assertFalse(grid.isShown && VodAccount.cardTitles(grid).isNotEmpty())

            // The right PIN closes the dialog and the category's movies are shown.
            PinPad.type(dialog, "0000")
            // The dialog closes as soon as the PIN is typed. The cards load later, so the next
            // step waits for them.
            assertFalse(activity.isPinDialogVisible())
            VodAccount.idleUntil(describe = { "shown=${grid.isShown} ${VodAccount.grids(root)}" }) {
                grid.isShown && VodAccount.cardTitles(grid) == listOf("Velvet Hour", "Midnight Suite")
            }
        } finally {
            portal.stop()
        }
    }
}
