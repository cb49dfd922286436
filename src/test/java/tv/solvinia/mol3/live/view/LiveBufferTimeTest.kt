package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.dialog.list.ListDialog
import app.live3.LiveManager
import media.player.DualLoadControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen

/**
 * Settings > Player options > Buffer time sets the live player's buffer: each zap hands the stored
 * time to the zapper's load controls (5 s, the default, at the start; "Long", 20 s, from the next
 * channel on once chosen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveBufferTimeTest {

    @Test
    fun bufferTimeChosenInPlayerOptionsReachesTheLivePlayer() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val controls = LiveManager.instance.player!!.zapper.loadControlProvider.loadControl as DualLoadControl
            assertEquals(5_000_000L, controls.zapperControl.maxBufferUs)
            assertEquals(5_000_000L, controls.zapperControl.minBufferUs)
            assertEquals(5_000_000L, controls.adaptiveControl.maxBufferUs)

            // Settings, as the main menu opens it: Player options > Buffer time > "Long".
            val settings = SettingsScreen.open(RuntimeEnvironment.getApplication())
            SettingsScreen.clickRow(settings, 0)
            val player = settings.supportFragmentManager.findFragmentById(R.id.setting_list_container) as PlayerOptionsFragment
            SettingsScreen.clickRow(settings, player.getPosition(BUFFER_TIME_ID))
            val dialog = settings.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
            SettingsScreen.clickRow(dialog.gridView, 1) // "Long"
            settings.finish()
            XtreamAccount.idle()

            // The next channel plays with the 20 s buffer.
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { !it.contains("/101.") }
            assertEquals(20_000_000L, controls.zapperControl.maxBufferUs)
            assertEquals(20_000_000L, controls.zapperControl.minBufferUs)
            assertEquals(20_000_000L, controls.adaptiveControl.maxBufferUs)
        } finally {
            portal.stop()
        }
    }

    companion object {
        /** PlayerOptionsFragment's id of the buffer-time row. */
        private const val BUFFER_TIME_ID = 1000
    }
}
