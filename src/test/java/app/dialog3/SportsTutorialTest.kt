/*
 * Opens the main menu twice from the live screen. The first time it checks the tutorial that
 * appears in the menu's child fragment manager, including where its parts sit beside the sports
 * row, then dismisses it with OK. The second time it confirms that no tutorial is attached. A
 * private helper does the opening and forces a layout when the menu grid has none, so the sports
 * row's view can be returned.
 */
package app.dialog3

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.prefs.Preferences
import app.sports2.TutorialDialogFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveMenuButton
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * The main menu's sports tutorial: the first opening shows it at the sports row, its OK (once the progress
 * has run) closes it, and the next opening shows none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class SportsTutorialTest {

    @Test
    fun tutorialOnFirstMenuOnly() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)

            val (menu, sportsRow) = openMenu(live)
            // The tutorial shares the tag MainMenuFragment, but within the menu's child fragment
            // manager, not the activity's.
            val tutorial = menu.childFragmentManager.findFragmentByTag("MainMenuFragment") as TutorialDialogFragment
            assertTrue(tutorial.requireDialog().isShowing)
            // assertSame requires the tutorial to point at the very view the helper returned.
            assertSame(sportsRow, tutorial.pivotView)
            // its label and arrow beside the sports row, inside the window
            val rowRight = IntArray(2).also { sportsRow.getLocationOnScreen(it) }[0] + sportsRow.width
            val screen = tutorial.requireView()
            for (id in listOf(R.id.new_feature_container, R.id.sports_arrow)) {
                val v = screen.findViewById<View>(id)
                // Each part must have width, start no more than 10 px left of the row's right
                // edge, and end within the tutorial view.
                assertTrue(v.width > 0 && v.x >= rowRight - 10 && v.x + v.width <= screen.width)
            }
            // Advances 3,500 ms, which this test takes as enough for the progress to finish and OK
            // to become focusable.
            LiveStart.idleFor(3_500)
            assertTrue(tutorial.okBtn.isFocusable)
            tutorial.okBtn.performClick()
            XtreamAccount.idle()
            assertFalse(tutorial.isAdded)
            // Read with default true, so a missing key fails the check just as a stored true does.
            assertFalse(Preferences.getBooleanPref("sports_tutorial_dialog_show", true))

            // Back closes the menu; the next opening has no tutorial.
            val dialog = menu.requireDialog()
            // Back is sent as a down then an up to the menu's dialog itself.
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            XtreamAccount.idle()
            assertFalse(menu.isAdded)
            val (menu2, _) = openMenu(live)
            // Checks identity: the second opening must create a new menu fragment.
            assertTrue(menu2 !== menu)
            // No child under the tutorial tag means the stored flag kept it from showing.
            assertNull(menu2.childFragmentManager.findFragmentByTag("MainMenuFragment"))
        } finally {
            portal.stop()
        }
    }

    /** The live screen's menu button: the main menu, laid out, and its sports row. */
    private fun openMenu(live: LiveActivity): Pair<MainMenuDialogFragment, View> {
        // Goes through the live fragment's menu button, as a user would open the menu.
        live.supportFragmentManager.findFragmentByTag("LiveFragment")!!.requireView()
            .findViewById<LiveMenuButton>(R.id.live_menu_button).button.performClick()
        XtreamAccount.idle()
        val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
        val grid = (menu.requireView() as FrameLayout).getChildAt(0) as VerticalGridView
        // Without children no view holder exists; measuring at most 960 by 1080 and laying out
        // creates them.
        if (grid.childCount == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
        }
        XtreamAccount.idle()
        // first() throws if the adapter has no sports row.
        val sports = (0 until menu.adapter.size()).first { (menu.adapter.get(it) as CategoryListData).id == MainMenuDialogFragment.MENU_SPORTS }
        // The double-bang throws if the sports position has no bound view holder after layout.
        return menu to grid.findViewHolderForAdapterPosition(sports)!!.itemView
    }
}
