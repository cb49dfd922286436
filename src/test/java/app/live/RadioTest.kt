package app.live

import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.dialog3.MainMenuDialogFragment
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveFragmentTv
import tv.solvinia.mol3.live.view.LiveMenuButton
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * Radio mode: the main menu's Radio (id 4) turns the live screen to the radio fragment, which
 * plays the account's radio station; F10 then brings back live TV on the last TV channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RadioTest {

    @Test
    fun menuRadioPlaysStationAndF10ReturnsToLastTvChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            val base = "${portal.baseUrl}/live/alice/secret/"
            LiveStart.playedUrl { it.startsWith(base + "101.") }

            // The menu button of the live screen opens the main menu; its Radio row switches mode.
            val tv = live.supportFragmentManager.findFragmentByTag("LiveFragment")!!
            tv.requireView().findViewById<LiveMenuButton>(R.id.live_menu_button).button.performClick()
            XtreamAccount.idle()
            val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
            val rows = (0 until menu.adapter.size()).map { (menu.adapter.get(it) as tv.solvinia.mol3.common.dialog.CategoryListData).id }
            val grid = (menu.requireView() as FrameLayout).getChildAt(0) as VerticalGridView
            LiveStart.clickRow(grid, rows.indexOf(MainMenuDialogFragment.MENU_RADIO))

            assertTrue(live.supportFragmentManager.findFragmentByTag("LiveFragment") is RadioLiveFragment)
            assertEquals(ChannelType.RADIO, LiveManager.instance.liveInfo.streamType)
            LiveStart.playedUrl { it.startsWith(base + "401.") }
            assertEquals("City Radio", LiveManager.instance.liveInfo.currentChannel?.name)

            // F10 (live TV hot key) opens live TV again, on the TV channel played last.
            LiveStart.press(live, KeyEvent.KEYCODE_F10)
            val intent = shadowOf(live).nextStartedActivity
            assertEquals(LiveActivity::class.java.name, intent.component?.className)
            assertEquals(ChannelType.TV, LiveManager.instance.liveInfo.streamType)
            assertEquals("News One", LiveManager.instance.liveInfo.currentChannel?.name)
            assertTrue(tv is LiveFragmentTv)
        } finally {
            portal.stop()
        }
    }
}
