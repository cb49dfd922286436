package app.dialog3

import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveMenuButton
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.vod.ui.StreamActivity

/**
 * The main menu from the live screen: with the settings lock on, Settings asks for the PIN (a wrong
 * PIN opens nothing, the right one opens settings); Exit asks first and Cancel keeps the app; and
 * the hot keys F11 (movies) and F12 (series) open the VOD screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class MainMenuTest {

    @Test
    fun menuPinExitAndHotKeys() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            Preferences.setIntPref(1, "pref_settings_parent_menu_lock_onoff")

            fun openMenu(): Pair<MainMenuDialogFragment, List<Int>> {
                val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment")!!
                fragment.requireView().findViewById<LiveMenuButton>(R.id.live_menu_button).button.performClick()
                XtreamAccount.idle()
                val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
                return menu to (0 until menu.adapter.size()).map { (menu.adapter.get(it) as CategoryListData).id }
            }
            fun click(menu: MainMenuDialogFragment, ids: List<Int>, id: Int) =
                LiveStart.clickRow((menu.requireView() as FrameLayout).getChildAt(0) as VerticalGridView, ids.indexOf(id))

            val (menu, ids) = openMenu()
            assertEquals(listOf(1, 4, 2, 3, 21, 10, 12, 19, 13, 20, 15, 16, 17), ids)

            // Settings under the lock: the PIN dialog; 1234 is refused, the PIN 0000 opens settings.
            click(menu, ids, MainMenuDialogFragment.MENU_SETTINGS)
            assertTrue(live.isPinDialogVisible())
            val pin = live.pinDialog!!
            PinPad.type(pin, "1234")
            assertTrue(live.isPinDialogVisible())
            assertNull(shadowOf(live).nextStartedActivity)
            PinPad.type(pin, "0000")
            assertFalse(live.isPinDialogVisible())
            assertEquals(SettingsActivity::class.java.name, shadowOf(live).nextStartedActivity?.component?.className)

            // Exit asks first; Cancel closes the question and the live screen stays.
            val (menu2, ids2) = openMenu()
            click(menu2, ids2, MainMenuDialogFragment.MENU_EXIT)
            val exit = live.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as TwoButtonDialog
            exit.requireView().findViewById<android.view.View>(R.id.second_btn).performClick()
            XtreamAccount.idle()
            assertFalse(exit.isAdded)
            assertFalse(live.isFinishing)

            // Hot keys: F11 movies, F12 series; the live screen stays under them.
            LiveStart.press(live, KeyEvent.KEYCODE_F11)
            val movies = shadowOf(live).nextStartedActivity
            assertEquals(StreamActivity::class.java.name, movies.component?.className)
            assertEquals("movie", movies.getStringExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE"))
            LiveStart.press(live, KeyEvent.KEYCODE_F12)
            val series = shadowOf(live).nextStartedActivity
            assertEquals("tv", series.getStringExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE"))
            assertFalse(live.isFinishing)
            assertTrue(live is LiveActivity)
        } finally {
            portal.stop()
        }
    }
}
