package tv.solvinia.mol3.register

import activity.MainCategoryFragment
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import androidx.test.platform.app.InstrumentationRegistry
import app.datasync.CategoryFragment
import app.datasync.SyncHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.real3.R

/**
 * Main menu > content manager with the remote alone (keys through the window's input queue): DOWN goes
 * from content sources to manage groups, manage favorites and data sync, UP back along the rows; OK opens
 * data sync, whose rows DOWN and UP move along, and UP from its first row reaches the title bar's back button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ContentManagerKeysTest {

    @Test
    fun remoteMovesAlongTheRows() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            val activity = XtreamAccount.openContentManager(1).windowFocusChanged(true).get()
            XtreamAccount.idle()
            val main = (activity.supportFragmentManager.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment)
                .requireView().findViewById<CategoryLayout>(R.id.category_layout_content_mgr_main_category).gridView
            // Rows 0 to 3: content sources, manage groups, manage favorites, data sync.
            assertEquals(0, focusedRow(main))
            for (row in 1..3) {
                press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_DOWN)
                assertEquals(row, focusedRow(main))
            }
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
            assertEquals(2, focusedRow(main))
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_DOWN)
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)

            // Data sync: contents data, EPG data; UP from the first row to the back button.
            val sync = (activity.supportFragmentManager.fragments.filterIsInstance<SyncHostFragment>().single().childFragmentManager.findFragmentByTag("DataCategoryFragment") as CategoryFragment).categoryLayout
            assertEquals(0, focusedRow(sync.gridView))
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_DOWN)
            assertEquals(1, focusedRow(sync.gridView))
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
            press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
            assertEquals(sync.titleLayout.focusableView, activity.window.decorView.findFocus())
        } finally {
            portal.stop()
        }
    }

    /** The position of the row holding the focus, -1 for none of the grid's. */
    private fun focusedRow(grid: VerticalGridView): Int =
        grid.rootView.findFocus()?.let(grid::findContainingItemView)?.let(grid::getChildAdapterPosition) ?: -1
}
