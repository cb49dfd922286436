/*
 * Drives the settings screen through player options to the subtitle style list, picks one style
 * and checks that it is stored and is the only checked radio row. Each click swaps the fragment in
 * the list container, so each findFragmentById must come after the click that brings its fragment
 * in, or the cast fails. The style list and the header list it is built from are matched by header
 * id, not by a fixed row.
 */
package tv.solvinia.mol3.setting.caption

import androidx.leanback.widget.VerticalGridView
import app.caption.CaptionSettingFragment
import app.prefs2.PrefBackup
import caption.CaptionStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment

/**
 * Subtitle appearance as a user reaches it: Settings > Player options > Subtitle appearance shows
 * the styles beside a preview; choosing "Yellow on black" stores it where the player reads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class CaptionSettingTest {

    @Test
    fun chosenCaptionStyleIsStoredAndChecked() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)

        clickRow(activity, 0) // Player options
        val player = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as PlayerOptionsFragment
        // getPosition turns the row id into its adapter position, so the click does not depend on
        // the order of the player options rows.
        clickRow(player.getVerticalGridView(), player.getPosition(SUBTITLE_APPEARANCE_ID))

        // The click has replaced the player options in the same container, while the detail
        // container now holds the style preview. A ClassCastException here means the navigation
        // did not happen.
        val styles = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as CaptionSettingRootHeaderFragment
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.setting_detail_container) is CaptionSettingFragment)
        val grid = styles.requireView().findViewById<VerticalGridView>(R.id.vertical_grid)
        // The header id is the style's code. This assumes the grid shows the headers in
        // buildHeaders order; indexOfFirst gives -1 if no header has that code.
        val yellow = styles.buildHeaders().indexOfFirst { it.id == CaptionStyle.YellowOnBlackStyle.styleCode }
        clickRow(grid, yellow)

        assertEquals(CaptionStyle.YellowOnBlackStyle, PrefBackup.Settings2.getCaptionStyle())
        // Rebuilding the headers after the click reflects the stored choice. single throws if no
        // radio item is checked or if more than one is, so this also checks that only one is
        // checked.
        val checked = styles.buildHeaders().filterIsInstance<settings2.CaptionSettingItems.CaptionSettingItem.RadioButtonItem>()
            .single { it.checked }
        assertEquals(CaptionStyle.YellowOnBlackStyle.styleCode, checked.id)
    }

    companion object {
        /** PlayerOptionsFragment's id of the subtitle-appearance row. */
        private const val SUBTITLE_APPEARANCE_ID = 1011
    }
}
