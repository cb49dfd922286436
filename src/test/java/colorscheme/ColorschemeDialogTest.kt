/*
 * Opens Settings, picks the Colour scheme row and checks the dialog's scheme grid. It checks the
 * ids in display order and that only id 0 is selected and focused. Clicking the second cell must
 * store id 7 under pref_settings_ui_colorscheme and close the dialog.
 */
package colorscheme

import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow

/**
 * Settings > Colour scheme: the dialog offers the nine schemes with the current one (default) selected;
 * choosing another stores it where every screen reads its theme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ColorschemeDialogTest {

    @Test
    fun chosenSchemeIsStored() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)

        clickRow(activity, 4) // Colour scheme
        val dialog = activity.supportFragmentManager.findFragmentByTag(ColorschemeDialog.TAG) as ColorschemeDialog
        val schemes = dialog.requireView().findViewById<CategoryLayout>(R.id.category_layout_ui_colorscheme_sample)
        val items = schemes.adapter.items.map { it as ColorschemeItem }
        // The ids are not in numeric order: position 1 holds id 7, which is why the click on
        // position 1 below expects 7 to be stored.
        assertEquals(listOf(0, 7, 6, 5, 2, 1, 4, 3, 8), items.map { it.id })
        assertEquals(listOf(0), items.filter { it.selected }.map { it.id })
        assertEquals(0, schemes.gridView.selectedPosition)

        clickRow(schemes.gridView, 1) // scheme 7
        assertEquals(7, Preferences.getIntPref(0, "pref_settings_ui_colorscheme"))
        // The dialog must be gone from the manager or no longer added; takeIf turns a found but
        // removed fragment into null.
        assertNull(activity.supportFragmentManager.findFragmentByTag(ColorschemeDialog.TAG)?.takeIf { it.isAdded })
    }
}
