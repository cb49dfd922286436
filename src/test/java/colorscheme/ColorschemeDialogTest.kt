package colorscheme

import android.content.Intent
import android.os.Looper
import androidx.leanback.widget.VerticalGridView
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.BaseSettingsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.setting.SettingsActivity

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
        val activity = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java)).setup().get()
        idle()

        val root = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as BaseSettingsFragment
        click(root.getVerticalGridView(), 4) // Colour scheme
        val dialog = activity.supportFragmentManager.findFragmentByTag(ColorschemeDialog.TAG) as ColorschemeDialog
        val schemes = dialog.requireView().findViewById<CategoryLayout>(R.id.category_layout_ui_colorscheme_sample)
        val items = schemes.adapter.items.map { it as ColorschemeItem }
        assertEquals(listOf(0, 7, 6, 5, 2, 1, 4, 3, 8), items.map { it.id })
        assertEquals(listOf(0), items.filter { it.selected }.map { it.id })
        assertEquals(0, schemes.gridView.selectedPosition)

        click(schemes.gridView, 1) // scheme 7
        assertEquals(7, Preferences.getIntPref(0, "pref_settings_ui_colorscheme"))
        assertNull(activity.supportFragmentManager.findFragmentByTag(ColorschemeDialog.TAG)?.takeIf { it.isAdded })
    }

    private fun click(grid: VerticalGridView, position: Int) {
        grid.setSelectedPosition(position)
        idle()
        val holder = grid.findViewHolderForAdapterPosition(position)
        assertTrue(holder != null)
        holder!!.itemView.performClick()
        idle()
    }
}
