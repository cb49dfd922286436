package tv.solvinia.mol3.sports

import android.view.KeyEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.real3.R

/**
 * The sports screen with the remote alone, keys through the window's input queue: UP from "favorites" reaches the
 * title bar's icon, UP again (nothing above) keeps the focus there, DOWN goes back to the sports rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class SportsTitleKeysTest : SportsScreenTest() {

    @Test
    fun upFromTitleBarKeepsFocus() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = openSports()
        val window = activity.window.decorView
        window.viewRootImpl.windowFocusChanged(true)
        idleUntil { shownWithText(activity, "Stand-in Premier League") != null && window.findFocus() != null }
        val rows = activity.findViewById<View>(R.id.root_grid_view)
        assertTrue(ArrayList<View>().also { window.findFocus().findViewsWithText(it, "favorites", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty())

        val icon = activity.titleContainer.iconButton
        press(window, KeyEvent.KEYCODE_DPAD_UP)
        assertSame(icon, window.findFocus())
        press(window, KeyEvent.KEYCODE_DPAD_UP)
        assertSame(icon, window.findFocus())
        press(window, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(rows.hasFocus())
    }
}
