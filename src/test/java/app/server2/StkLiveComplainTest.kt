package app.server2

import android.view.KeyEvent
import app.live.LiveOptionDialog
import app.live.list.OptionListAdapter
import app.live3.LiveManager
import app.login.ConnectResultFragment
import app.login.DebugAddServerFragment
import app.screen.AppUtils
import channel.model.StkChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity

/**
 * A Stalker portal's channel on the live screen: options (red key) > complain > "no EPG" reports
 * the fault of that channel to the portal (itv/set_claim).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class StkLiveComplainTest {

    @Test
    fun complaintReachesPortal() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            // The portal added in the content manager with this box's MAC, as a user adds it.
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 2)
            val controller = Robolectric.buildActivity(ContentManagerActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
            XtreamAccount.idle()
            val form = controller.get().supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
            form.serverNameLayout.text = "Living room"
            form.urlLayout.text = portal.baseUrl + "/stalker_portal/c/"
            form.portalData.macAddress = "00:1A:79:00:00:01"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
            XtreamAccount.idleUntil { controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
            controller.pause().stop().destroy()

            val live = LiveStart.startLive()
            LiveStart.playedUrl { true }
            val channel = LiveManager.instance.liveInfo.currentChannel as StkChannel

            LiveStart.press(live, KeyEvent.KEYCODE_PROG_RED)
            val dialog = live.supportFragmentManager.findFragmentByTag("LiveOptionDialog") as LiveOptionDialog
            val menu = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.menu_vertical_grid)
            val options = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.option_vertical_grid)
            LiveStart.clickRow(menu, (menu.adapter as OptionListAdapter).options.indexOfFirst { it.option == 6 })
            val reasons = (options.adapter as OptionListAdapter).options
            assertEquals(listOf(R.string.on_sound, R.string.on_video, R.string.no_epg, R.string.wrong_epg).map { live.getString(it) },
                reasons.map { it.text })
            LiveStart.clickRow(options, reasons.indexOfFirst { it.text == live.getString(R.string.no_epg) })

            XtreamAccount.idleUntil { portal.stalkerClaims().isNotEmpty() }
            assertEquals(listOf("00:1A:79:00:00:01 itv ${channel.uid.channelId} 2"), portal.stalkerClaims())
        } finally {
            portal.stop()
        }
    }
}
