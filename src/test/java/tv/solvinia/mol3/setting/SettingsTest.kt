package tv.solvinia.mol3.setting

import app.dialog.list.ListDialog
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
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
        val activity = SettingsScreen.open(app)

        clickRow(activity, 0) // Player options
        val player = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as PlayerOptionsFragment
        clickRow(activity, player.getPosition(RETRY_INTERVAL_ID))

        val dialog = activity.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
        clickRow(dialog.gridView, 2) // "10 sec"

        assertEquals(10, Preferences.getIntPref(5, "pref_settings_player_retry_interval"))
    }

    companion object {
        /** PlayerOptionsFragment's id of the retry-interval row. */
        private const val RETRY_INTERVAL_ID = 1009
    }
}
