/*
 * Opens the main menu through the live fragment's menu button, picks the About row by id, then
 * reads the dialog's fields and follows its EULA button. Row positions come from the adapter's
 * ids, not from fixed indexes.
 */
package app.dialog3

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.live.view.LiveMenuButton
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.onboarding.OnBoardingActivity
import tv.solvinia.mol3.real3.R

/**
 * Main menu > About from the live screen: the dialog shows the app's version and the DVB stack
 * version (no stack here: v0.0.0-r0x0), no installer row without an installer config, and its
 * EULA button, which reads "EULA", opens the EULA screen and closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class AboutDialogTest {

    @Test
    fun aboutShowsVersionsAndOpensEula() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)

            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment")!!
            fragment.requireView().findViewById<LiveMenuButton>(R.id.live_menu_button).button.performClick()
            XtreamAccount.idle()
            val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
            // Collects the row ids in adapter order, so indexOf gives the About row's position
            // wherever it sits.
            val ids = (0 until menu.adapter.size()).map { (menu.adapter.get(it) as CategoryListData).id }
            // The grid is the menu view's first child; indexOf returns -1 if MENU_ABOUT is absent.
            LiveStart.clickRow((menu.requireView() as FrameLayout).getChildAt(0) as VerticalGridView, ids.indexOf(MainMenuDialogFragment.MENU_ABOUT))

            // The cast throws if the click did not add the About dialog under this tag.
            val about = live.supportFragmentManager.findFragmentByTag("AboutDialogFragment") as AboutDialogFragment
            assertTrue(about.isAdded)
            val view = about.requireView()
            assertEquals(live.getString(R.string.about), about.titleView!!.titleView.text.toString())
            // The expected value 1.0 is the app version this test build reports.
            assertEquals("1.0", view.findViewById<TextView>(R.id.about_app_version_value).text.toString())
            val stack = view.findViewById<TextView>(R.id.about_system_version_value)
            assertEquals(View.VISIBLE, stack.visibility)
            assertEquals("v0.0.0-r0x0", stack.text.toString())
            // GONE, not just empty: the installer row takes no space without an installer config.
            assertEquals(View.GONE, view.findViewById<View>(R.id.about_installer_mode_value).visibility)

            val eulaButton = view.findViewById<TextView>(R.id.about_eula_button)
            assertEquals(live.getString(R.string.eula), eulaButton.text.toString())
            eulaButton.performClick()
            XtreamAccount.idle()
            // The intent is read from the live activity's shadow, so the EULA screen is started by
            // that activity.
            val eula = shadowOf(live).nextStartedActivity
            assertEquals(OnBoardingActivity::class.java.name, eula.component?.className)
            assertTrue(eula.getBooleanExtra("read_eula", false))
            // Checked after idle() so the dialog's removal has been carried out.
            assertFalse(about.isAdded)
        } finally {
            portal.stop()
        }
    }
}
