package tv.solvinia.mol3.setting

import android.content.Intent
import android.os.Looper
import androidx.leanback.widget.VerticalGridView
import app.dialog.list.ListDialog
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.BaseSettingsFragment
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/**
 * Settings as a user reaches them from the live screen's main menu, once the app is set up:
 * Player options > Retry interval > "10 sec" stores 10 where the player reads its retry interval.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class SettingsTest {

    @Test
    fun retryIntervalChosenInPlayerOptionsIsStored() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // As MainMenuDialogFragment.openSettings starts it.
        val intent = Intent(app, SettingsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        idle()

        clickRow(activity, 0) // Player options
        val player = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as PlayerOptionsFragment
        clickRow(activity, player.getPosition(RETRY_INTERVAL_ID))

        val dialog = activity.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
        clickRow(dialog.gridView, 2) // "10 sec"

        assertEquals(10, Preferences.getIntPref(5, "pref_settings_player_retry_interval"))
    }

    private fun clickRow(activity: SettingsActivity, position: Int) {
        val list = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as BaseSettingsFragment
        clickRow(list.getVerticalGridView(), position)
    }

    /** Moves to the row (as the remote's down key does) and presses OK on it. */
    private fun clickRow(grid: VerticalGridView, position: Int) {
        grid.setSelectedPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    companion object {
        /** PlayerOptionsFragment's id of the retry-interval row. */
        private const val RETRY_INTERVAL_ID = 1009
    }
}
