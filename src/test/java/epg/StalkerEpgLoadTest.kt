package epg

import android.content.Intent
import android.os.Looper
import app.epg.WrapperEpg
import app.live2.ChannelType
import app.live3.LiveManager
import app.login.ConnectResultFragment
import app.login.DebugAddServerFragment
import app.prefs.Preferences
import app.screen.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.molprovider.module.db.MolProvider
import java.nio.file.Paths

/**
 * A Stalker portal added in the content manager gets its EPG through itv get_epg_info: the
 * programmes are stored under each channel's id, past ones kept in the archive marked for catch-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerEpgLoadTest {

    @Test
    fun stalkerPortalGetsItsEpgInfo() {
        val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        portal.start()
        try {
            Preferences.setIntPref(1, "pref_onboarding_eura")
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 2)
            val intent: Intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
            form.serverNameLayout.text = "Living room"
            form.urlLayout.text = portal.baseUrl + "/stalker_portal/c/"
            form.portalData.macAddress = "00:1A:79:00:00:01"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
            val serverId = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Living room" }.id

            idleUntil { (bg { MolProvider.getEpgDb().epgUpdateDao().findByServerId(serverId) }?.lastEpgUpdateStatus ?: 0) == 1 }

            // News One (id 101) repeats Morning Bulletin 30 min, World Report 60 min, Business Today 30 min from
            // 1970; it keeps 3 days of archive.
            val now = System.currentTimeMillis()
            val cycle = 120 * 60_000L
            val cycleStart = now - now % cycle
            val title = when (now - cycleStart) {
                in 0 until 30 * 60_000L -> "Morning Bulletin"
                in 30 * 60_000L until 90 * 60_000L -> "World Report"
                else -> "Business Today"
            }
            val stored = bg { MolProvider.getEpgDb().epgDao().getByStream(serverId, 101L) }
            assertEquals(title, stored.single { it.startTimeMs <= now && now < it.endTimeMs }.epgName)
            assertTrue(stored.filter { it.endTimeMs <= now - 60_000L }.all { it.isCatchup == 1 })
            assertTrue(stored.filter { it.startTimeMs > now }.all { it.isCatchup == 0 })
            assertTrue(stored.any { it.startTimeMs > now })

            val channel = bg { MolProvider.getLiveDb().channelDao().getChannels(serverId) }.single { it.streamId == 101L }
            val programmes = bg { WrapperEpg.getEpgsByUid(Channel.Uid(serverId, channel.groupId, 101L, ChannelType.TV), true, true) }
            assertEquals(title, programmes.single { it.isOnAir(now) }.name)
            assertEquals("Headlines and weather.", programmes.first { it.name == "Morning Bulletin" }.description)
        } finally {
            portal.stop()
        }
    }

    private fun <T> bg(read: () -> T): T {
        var result: Result<T>? = null
        kotlin.concurrent.thread { result = runCatching(read) }.join()
        return result!!.getOrThrow()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
